/*
 * Tests the company login screen: the privacy clause on first opening, required-field errors, and
 * a login that saves the company and opens the access screen. It also checks that a company still
 * on its first password goes to ChangePassword and that a saved company goes straight to the
 * access screen. Logins are checked by the test server's Empresa_Login, which answers empty for a
 * wrong password.
 */
package com.jallatix.anteacheckin_ct

import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.cifEmpresa
import com.jallatix.anteacheckin_ct.Objetos.codigoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.emailEmpresa
import com.jallatix.anteacheckin_ct.Objetos.empresaId
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainActivityTest : PruebaApp() {

    @Test
    fun clausulaSeAceptaUnaVezYNoVuelveASalir() {
        val actividad = abrir(MainActivity::class.java)
        // The clause cannot be dismissed, and its accept button is enabled only while the box is
        // ticked.
        val clausula = dialogo()!!
        assertTrue(clausula.isShowing)
        assertFalse(shadowOf(clausula).isCancelable)
        val aceptar = clausula.findViewById<Button>(R.id.btnAceptarClausula)
        val marca = clausula.findViewById<CheckBox>(R.id.checked1)
        assertFalse(aceptar.isEnabled)
        marca.isChecked = true
        assertTrue(aceptar.isEnabled)
        marca.isChecked = false
        assertFalse(aceptar.isEnabled)
        marca.isChecked = true
        aceptar.performClick()
        assertFalse(clausula.isShowing)
        // Acceptance is kept in the local configuration row 1.
        assertEquals("1", SQLiteBD(actividad, null, null, 1).readConfiguracion("1")[0].clausula)

        abrir(MainActivity::class.java)
        // A second opening shows no new clause: the latest dialog is still the accepted one.
        assertEquals(clausula, dialogo())
    }

    @Test
    fun loginConCamposVaciosMarcaCampoObligatorio() {
        val obligatorio = "Campo obligatorio"
        // Each case gives a CIF, a password and the expected errors of the two fields; no case may
        // start another screen.
        for ((cif, clave, errores) in listOf(
            Triple("", "", listOf(obligatorio, obligatorio)),
            Triple("", "antea2024", listOf(obligatorio, null)),
            Triple("B12345678", "", listOf(null, obligatorio)))) {
            val actividad = abrir(MainActivity::class.java)
            escribir(actividad, R.id.txtNEmpresa, cif)
            escribir(actividad, R.id.txt_CElectronico, clave)
            pulsar(actividad.findViewById(R.id.btnAceptarConfiguracion))
            assertEquals(errores, listOf(error(actividad, R.id.txtNEmpresa), error(actividad, R.id.txt_CElectronico)))
            assertNull(siguiente(actividad))
        }
    }

    @Test
    fun loginDeEmpresaLaGuardaYAbreElAcceso() {
        assertNull(entrar("B12345678", "otra"))
        assertEquals("Datos incorrectos", titulo(dialogo()))

        assertEquals(MainAccesoEmpleados::class.java.name, entrar("B12345678", "antea2024")!!.component!!.className)
        // The shared company values come from the server's login answer, and the company is saved
        // locally with id 1.
        assertEquals(listOf("1", "B12345678", "Construcciones Antea SL", "rrhh@antea.example", "ANT01"),
            listOf(empresaId, cifEmpresa, nombreEmpresa, emailEmpresa, codigoEmpresa))
        val empresa = SQLiteBD(RuntimeEnvironment.getApplication(), null, null, 1).readEmpresaUltima()[0]
        assertEquals(listOf("1", "Construcciones Antea SL"), listOf(empresa.empresaId, empresa.nombre))

        // Sin servidor el login falla aunque el anterior entrara
        SQLiteBD(RuntimeEnvironment.getApplication(), null, null, 1).deleteEmpresa("1")
        sinServidor()
        assertNull(entrar("B12345678", "antea2024"))
        assertEquals("Error acceso", titulo(dialogo()))
    }

    @Test
    fun empresaQueNoHaCambiadoSuClaveVaAChangePassword() {
        // The server sends S in the last login field only after a password change, which this
        // company has not made.
        assertEquals(ChangePassword::class.java.name, entrar("B87654321", "inicial")!!.component!!.className)
    }

    @Test
    fun empresaGuardadaVaDirectaAlAcceso() {
        entrar("B12345678", "antea2024")
        // Blanking the shared values checks that the access screen takes its name and email from
        // the saved company.
        nombreEmpresa = ""
        emailEmpresa = ""
        val intent = siguiente(abrir(MainActivity::class.java))!!
        val acceso = abrir(MainAccesoEmpleados::class.java, intent)
        assertEquals("Construcciones Antea SL", acceso.findViewById<TextView>(R.id.txtNombreEmpresa).text.toString())
        assertEquals("rrhh@antea.example", acceso.navEmailE!!.text.toString())
    }
}
