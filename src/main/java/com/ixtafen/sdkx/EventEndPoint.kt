package com.ixtafen.sdkx

/** Where a tracked event or user property is sent. */
enum class EventEndPoint {
    YF, ADJUST, FIREBASE, UMENG
}
