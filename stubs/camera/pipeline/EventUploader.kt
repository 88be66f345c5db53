// Stand-ins for transport-runtime's Uploader and WorkInitializer (their stores are private there):
// the event store and the client-health store the copied upload lambdas in
// camera.pipeline.MultiCallback and app.core.DispatchAdapter write to, and the store whose pending
// contexts app.core.DispatchAdapter reschedules on the work scheduler.
package camera.pipeline

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import persistence.EventStore

class EventUploader(@JvmField val eventStore: EventStore, @JvmField val clientHealthStore: EventStore)

class UploadRescheduler(@JvmField val store: EventStore, @JvmField val scheduler: WorkScheduler)
