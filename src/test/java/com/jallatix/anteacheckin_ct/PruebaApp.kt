package com.jallatix.anteacheckin_ct

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * Base de las pruebas: las tareas de WSEmpresa corren en hilos reales y esperar() las aguarda.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PruebaApp {

    companion object {
        val pendientes = AtomicInteger()
        val hilos = Executors.newCachedThreadPool()
    }

    @Before
    fun esperarTareas() {
        ShadowPausedAsyncTask.overrideExecutor { tarea ->
            pendientes.incrementAndGet()
            hilos.execute { try { tarea.run() } finally { pendientes.decrementAndGet() } }
        }
    }

    fun esperar() {
        while (pendientes.get() > 0) Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> abrir(clase: Class<T>, intent: Intent? = null): T {
        val actividad = Robolectric.buildActivity(clase, intent).setup().get()
        esperar()
        return actividad
    }

    /** Pulsación como la del dedo: los botones de la app actúan en ACTION_DOWN. */
    fun pulsar(vista: View) {
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        esperar()
    }

    fun escribir(actividad: Activity, id: Int, texto: String) = actividad.findViewById<EditText>(id).setText(texto)

    fun error(actividad: Activity, id: Int) = actividad.findViewById<EditText>(id).error?.toString()

    fun dialogo(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    fun siguiente(actividad: Activity): Intent? = shadowOf(actividad).nextStartedActivity
}
