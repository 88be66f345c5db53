// Stand-in for transport-runtime's Uploader (its stores are private there): the event store and the
// client-health store the copied upload lambdas in camera.pipeline.MultiCallback write to.
package camera.pipeline

import persistence.EventStore

class EventUploader(@JvmField val eventStore: EventStore, @JvmField val clientHealthStore: EventStore)
