// Stand-in for the package access that SideSheetBehavior's own settling runnable has (copied as
// app.cast2.DispatchRunnable kind 9): its drag helper and its internal state setter, under the
// shrunk names that runnable calls.
@file:JvmName("SideSheetInternals")

package com.google.android.material.sidesheet

val SideSheetBehavior<*>.T get() = getViewDragHelper()

fun SideSheetBehavior<*>.w(state: Int) = setStateInternal(state)
