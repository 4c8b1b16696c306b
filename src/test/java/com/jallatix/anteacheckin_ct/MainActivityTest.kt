package com.jallatix.anteacheckin_ct

import android.widget.Button
import android.widget.CheckBox
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : PruebaApp() {

    @Test
    fun clausulaSeAceptaUnaVezYNoVuelveASalir() {
        val actividad = abrir(MainActivity::class.java)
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
        assertEquals("1", SQLiteBD(actividad, null, null, 1).readConfiguracion("1")[0].clausula)

        abrir(MainActivity::class.java)
        assertEquals(clausula, dialogo())
    }

    @Test
    fun loginConCamposVaciosMarcaCampoObligatorio() {
        val obligatorio = "Campo obligatorio"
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
}
