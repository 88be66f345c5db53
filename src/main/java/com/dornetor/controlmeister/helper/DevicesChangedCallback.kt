package com.dornetor.controlmeister.helper

/**
 * Run after each discovery event, once the renderer list is up to date.
 */
typealias DevicesChangedCallback = () -> Unit
