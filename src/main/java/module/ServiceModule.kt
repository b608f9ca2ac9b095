package module

import android.app.Service

/** What a service hands its wiring: itself. */
class ServiceModule(val service: Service)
