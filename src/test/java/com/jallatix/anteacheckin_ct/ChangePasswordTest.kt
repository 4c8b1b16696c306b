/*
 * Drives the password change screen: a company logs in, the screen is opened from the access
 * screen's side menu, and its three fields are filled and submitted. The test server's
 * Empresa_CambiarPassword checks the current password by company id and, on success, stores the
 * new one, which a later login must accept. Empty or differing fields must start no screen.
 */
package com.jallatix.anteacheckin_ct

import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.URL_WS_ANTEACHECKIN
import com.jallatix.anteacheckin_ct.Objetos.empresaId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChangePasswordTest : PruebaApp() {

    /**
     * Fills the three fields, clicks accept and waits until the background calls and the main
     * looper are idle.
     */
    fun cambiar(cambio: ChangePassword, actual: String, nueva: String, repetida: String) {
        escribir(cambio, R.id.txtPassActual, actual)
        escribir(cambio, R.id.txtNewPass, nueva)
        escribir(cambio, R.id.txtRepetirNewPass, repetida)
        cambio.findViewById<android.view.View>(R.id.btnAceptar).performClick()
        esperar()
    }

    // La empresa A11223344, que solo usa esta prueba
    @Test
    fun muestraLaRespuestaDelServidorYLaClaveNuevaEntra() {
        val acceso = abrir(MainAccesoEmpleados::class.java, entrar("A11223344", "norte2024"))
        val cambio = abrir(ChangePassword::class.java, menu(acceso, R.id.nav_cambiarPass))
        // The wrong current password gets the server's refusal and the right one changes it to
        // norte2025. Both end by starting the access screen, and siguiente takes that intent off
        // the queue, so the next pass sees its own.
        for ((actual, respuesta) in listOf("otra" to "La contraseña actual no es correcta, no se ha cambiado.",
            "norte2024" to "Contraseña cambiada correctamente.")) {
            cambiar(cambio, actual, "norte2025", "norte2025")
            assertEquals(respuesta, mensaje(dialogo()))
            assertEquals(MainAccesoEmpleados::class.java.name, siguiente(cambio)!!.component!!.className)
        }
        // Sin servidor no repite la respuesta anterior ni sale de la pantalla
        sinServidor()
        cambiar(cambio, "norte2025", "norte2026", "norte2026")
        assertEquals("No tiene conexión a Internet", mensaje(dialogo()))
        assertNull(siguiente(cambio))
        // Points the app back at the test server for the logins below.
        URL_WS_ANTEACHECKIN = url

        // With the saved company gone, the old password is refused and norte2025 opens the access
        // screen, since the server kept the change made above.
        SQLiteBD(cambio, null, null, 1).deleteEmpresa("1")
        assertNull(entrar("A11223344", "norte2024"))
        assertEquals("Datos incorrectos", titulo(dialogo()))
        assertEquals(MainAccesoEmpleados::class.java.name, entrar("A11223344", "norte2025")!!.component!!.className)
    }

    @Test
    fun clavesVaciasODistintasNoSeEnvian() {
        // Set directly because no login runs in this test.
        empresaId = "3"
        val distintas = "Las contraseñas no coinciden"
        for ((claves, errores) in listOf(
            listOf("", "a", "a") to listOf("Campo obligatorio", null, null),
            listOf("x", "a", "") to listOf(null, null, "Campo obligatorio"),
            listOf("x", "a", "b") to listOf(null, distintas, distintas))) {
            val cambio = abrir(ChangePassword::class.java)
            cambiar(cambio, claves[0], claves[1], claves[2])
            assertEquals(errores, listOf(R.id.txtPassActual, R.id.txtNewPass, R.id.txtRepetirNewPass).map { error(cambio, it) })
            assertNull(siguiente(cambio))
        }
    }
}
