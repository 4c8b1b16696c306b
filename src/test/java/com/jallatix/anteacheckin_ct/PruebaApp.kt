package com.jallatix.anteacheckin_ct

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.google.android.material.navigation.NavigationView
import com.jallatix.anteacheckin_ct.Objetos.URL_WS_ANTEACHECKIN
import java.net.ServerSocket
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
 * Base de las pruebas: la app apunta al servidor de pruebas (stubs/servidor), arrancado una vez por
 * JVM, o al que da -Dws.url; las tareas de WSEmpresa corren en hilos reales y esperar() las aguarda.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PruebaApp {

    companion object {
        val url: String by lazy {
            System.getProperty("ws.url") ?: run {
                val servidor = ProcessBuilder("java", "stubs/servidor/AccesoDatos.java", "0")
                    .redirectErrorStream(true).start()
                Runtime.getRuntime().addShutdownHook(Thread { servidor.destroy() })
                val linea = servidor.inputStream.bufferedReader().readLine()
                linea.substring(linea.indexOf("http"))
            }
        }
        val pendientes = AtomicInteger()
        val hilos = Executors.newCachedThreadPool()
    }

    @Before
    fun apuntarAlServidor() {
        URL_WS_ANTEACHECKIN = url
        ShadowPausedAsyncTask.overrideExecutor { tarea ->
            pendientes.incrementAndGet()
            hilos.execute { try { tarea.run() } finally { pendientes.decrementAndGet() } }
        }
    }

    /** Apunta la app a un puerto de esta máquina en el que nadie escucha: la llamada falla sin respuesta. */
    fun sinServidor() {
        URL_WS_ANTEACHECKIN = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/WebService/AccesoDatos.asmx"
    }

    fun esperar() {
        shadowOf(Looper.getMainLooper()).idle()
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

    /** Login de la empresa en MainActivity; devuelve la última pantalla que abre, si abre alguna. */
    fun entrar(cif: String, clave: String): Intent? {
        val actividad = abrir(MainActivity::class.java)
        escribir(actividad, R.id.txtNEmpresa, cif)
        escribir(actividad, R.id.txt_CElectronico, clave)
        pulsar(actividad.findViewById(R.id.btnAceptarConfiguracion))
        return generateSequence { siguiente(actividad) }.lastOrNull()
    }

    /** Elige una opción del menú lateral y, si la pide, escribe la clave del administrador. */
    fun menu(actividad: MainAccesoEmpleados, opcion: Int, clave: String? = null): Intent? {
        while (siguiente(actividad) != null) continue
        actividad.onNavigationItemSelected(actividad.findViewById<NavigationView>(R.id.nav_view).menu.findItem(opcion))
        if (clave != null) {
            dialogo()!!.findViewById<EditText>(R.id.editText).setText(clave)
            dialogo()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            esperar()
        }
        return siguiente(actividad)
    }

    fun titulo(dialogo: AlertDialog?) = shadowOf(dialogo).title.toString()

    fun mensaje(dialogo: AlertDialog?) = shadowOf(dialogo).message.toString()
}
