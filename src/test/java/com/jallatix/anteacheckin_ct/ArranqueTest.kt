/*
 * Starts the app as the launcher would, from the package's launch intent, and checks that the
 * first screen is MainActivity, showing its accept button with the privacy clause dialog open.
 */
package com.jallatix.anteacheckin_ct

import android.app.Activity
import com.jallatix.anteacheckin_ct.Objetos.URL_WS_ANTEACHECKIN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** El arranque de la app como lo hace Android: la actividad lanzadora del manifiesto (README). */
class ArranqueTest : PruebaApp() {

    @Test
    fun arrancaEnElFormularioDeLaEmpresa() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val actividad = abrir(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        // If the launched activity at once starts another, that one's short name counts; otherwise
        // the launched activity's own name does.
        val pantalla = siguiente(actividad)?.component?.shortClassName ?: actividad.localClassName
        val clausula = dialogo()?.isShowing == true
        println("Servidor: $URL_WS_ANTEACHECKIN\nPantalla: $pantalla" + if (clausula) ", con la cláusula de privacidad" else "")
        assertEquals("MainActivity", pantalla)
        assertTrue(actividad.findViewById<android.view.View>(R.id.btnAceptarConfiguracion).isShown && clausula)
    }
}
