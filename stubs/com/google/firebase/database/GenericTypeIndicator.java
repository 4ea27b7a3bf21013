// Stand-in for com.google.firebase.database.GenericTypeIndicator (Firebase Realtime Database).
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
