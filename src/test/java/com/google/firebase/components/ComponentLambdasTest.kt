package com.google.firebase.components

import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Provider
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class ComponentLambdasTest {
    @Test
    fun factoryAndProvidersHandOutTheirValue() {
        val value = Any()
        // Every type 0 to 4 hands back the held value, whatever the argument.
        for (type in 0..4) assertSame(value, InstanceFactory(type, value).create(null))
        assertTrue(InstantiatingProvider(0, FirebaseInstallationsRegistrar::class.java.name).get() is FirebaseInstallationsRegistrar)

        val deferred = OptionalProvider.empty<Any>()
        // Type 0 delivers into the provider, type 1 adds to the set, and type 2 passes the event
        // to the entry's handler. That handler runs through the entry's executor, which runs
        // inline here.
        DeliveryRunnable(deferred, Provider { value }, 0).run()
        assertSame(value, deferred.get())
        val set = LazySet.fromCollection(mutableSetOf())
        DeliveryRunnable(set, Provider { value }, 1).run()
        assertEquals(setOf(value), set.get())
        var delivered: Event<*>? = null
        val event = Event(String::class.java, "changed")
        DeliveryRunnable(mapOf(EventHandler<Any> { delivered = it } to Executor { it.run() }).entries.first(), event, 2).run()
        assertSame(event, delivered)
    }
}
