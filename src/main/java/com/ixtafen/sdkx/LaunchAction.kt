package com.ixtafen.sdkx

/** Steps of the launch flow, run in the order they are passed to [SdkXComponent.launchFlow]. */
enum class LaunchAction {
    CHECK_PERMISSIONS, SHOW_POLICY, LOGIN, CHECK_REAL_NAME, CHECK_GAME_TIME
}
