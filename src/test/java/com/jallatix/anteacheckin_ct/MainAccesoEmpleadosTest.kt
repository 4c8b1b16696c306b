/*
 * Tests the employee access screen after company B12345678 logs in. It covers clocking in and out
 * with an employee's NIF and password, refused attempts, the company logo, the administrator
 * password asked by side-menu options, signing out, and the version and privacy dialogs. Clocking
 * answers come from the test server, which gives Salida only when the employee's last record that
 * day was Entrada.
 */
package com.jallatix.anteacheckin_ct

import android.content.DialogInterface
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.URL_WS_ANTEACHECKIN
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MainAccesoEmpleadosTest : PruebaApp() {

    /**
     * Logs the company in and opens the access screen with the intent that the login started.
     */
    fun acceso() = abrir(MainAccesoEmpleados::class.java, entrar("B12345678", "antea2024"))

    fun fichar(actividad: MainAccesoEmpleados, nif: String, clave: String) {
        actividad.txt_CIF!!.setText(nif)
        actividad.txt_PASS!!.setText(clave)
        pulsar(actividad.buttonRegistro!!)
    }

    @Test
    fun fichajeDeEntradaYDeSalida() {
        val actividad = acceso()
        // The first clock of the day gives Entrada. The dialog title must name the employee, and
        // accepting it must empty both fields.
        fichar(actividad, "11111111H", "1111")
        assertEquals("Entrada insertada correctamente.", mensaje(dialogo()))
        assertTrue(titulo(dialogo()).contains("Ana García López"))
        dialogo()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar()
        assertEquals("", actividad.txt_CIF!!.text.toString() + actividad.txt_PASS!!.text)

        fichar(actividad, "11111111H", "1111")
        assertEquals("Salida insertada correctamente.", mensaje(dialogo()))

        sinServidor()
        // The third clock fails with an error dialog instead of the server's answer.
        fichar(actividad, "11111111H", "1111")
        assertEquals("Error registro", titulo(dialogo()))
    }

    @Test
    fun fichajeRechazado() {
        val actividad = acceso()
        // Each attempt must get the server's refusal rather than an inserted record, and its
        // dialog is accepted before the next.
        for ((nif, clave) in listOf("11111111H" to "9999", "33333333P" to "3333")) { // el segundo ya no está de alta
            fichar(actividad, nif, clave)
            assertEquals("Registro de Acceso", titulo(dialogo()))
            assertFalse(mensaje(dialogo()).contains("insertada"))
            dialogo()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val ultimo = dialogo()
        // An empty password is caught on the form: only that field is marked and no new dialog
        // appears.
        fichar(actividad, "11111111H", "")
        assertEquals("Campo obligatorio", actividad.txt_PASS!!.error)
        assertNull(actividad.txt_CIF!!.error)
        assertEquals(ultimo, dialogo())
    }

    @Test
    fun logoDeLaEmpresaSeGuardaYSeMuestra() {
        val actividad = acceso()
        // The expected logo is field 8 of company 1's line in the test server's data file, as the
        // server's leerDatos splits it.
        val logo = File("stubs/servidor/datos.txt").readLines().first { it.startsWith("empresa|1|") }.split("|")[8]
        assertArrayEquals(Base64.decode(logo, Base64.DEFAULT), SQLiteBD(actividad, null, null, 1).readEmpresaUltima()[0].logoEmpresa)
        assertNotNull(actividad.findViewById<ImageView>(R.id.imageView3).drawable)
        assertNotNull(actividad.logoEmpresaMenu1!!.drawable)
    }

    @Test
    fun claveDelAdministrador() {
        val actividad = acceso()
        for (opcion in listOf(R.id.nav_empleados, R.id.nav_configuracion, R.id.nav_cerrarSesion)) {
            // A wrong administrator password on each protected option starts nothing and shows the
            // incorrect-data dialog.
            assertNull(menu(actividad, opcion, "antea"))
            assertEquals("Datos incorrectos", titulo(dialogo()))
        }
        val listado = menu(actividad, R.id.nav_empleados, "antea2024")
        assertEquals(ListadoEmpleadosActivity::class.java.name, listado!!.component!!.className)

        // Sin servidor la comprobación falla aunque la anterior acertara, y su error no pasa a la llamada siguiente
        sinServidor()
        assertNull(menu(actividad, R.id.nav_cerrarSesion, "antea2024"))
        assertEquals("Datos incorrectos", titulo(dialogo()))
        URL_WS_ANTEACHECKIN = url
        abrir(MainAccesoEmpleados::class.java)
        assertEquals("Datos incorrectos", titulo(dialogo()))
    }

    @Test
    fun cerrarSesionBorraLaEmpresaYVuelveAlLogin() {
        val actividad = acceso()
        // With the right password, signing out removes the saved company and starts MainActivity,
        // which then stays on its login form.
        val login = menu(actividad, R.id.nav_cerrarSesion, "antea2024")!!
        assertTrue(SQLiteBD(actividad, null, null, 1).readEmpresaUltima().isEmpty())
        val main = abrir(MainActivity::class.java, login)
        assertNull(siguiente(main))
        assertTrue(main.findViewById<View>(R.id.txtNEmpresa).isShown)
    }

    @Test
    fun informacionDeVersionYPrivacidad() {
        val actividad = acceso()
        menu(actividad, R.id.nav_infoVersion)
        // Opened from the menu, the privacy dialog shows the clause as accepted and hides its
        // accept button.
        assertEquals("Versión 1.0", dialogo()!!.findViewById<TextView>(R.id.txtVersion).text.toString())

        menu(actividad, R.id.nav_infoPrivacidad)
        assertTrue(dialogo()!!.findViewById<CheckBox>(R.id.checked1).isChecked)
        assertEquals(View.GONE, dialogo()!!.findViewById<Button>(R.id.btnAceptarClausula).visibility)
    }
}
