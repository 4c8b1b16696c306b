package com.jallatix.anteacheckin_ct

import android.graphics.Bitmap
import android.view.View
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.arrayEmpresa
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfiguracionTest : PruebaApp() {

    // La empresa B87654321, que fuera de aquí solo se usa en su primer login
    fun configuracion(): ConfiguracionActivity {
        entrar("B87654321", "inicial")
        return abrir(ConfiguracionActivity::class.java, menu(abrir(MainAccesoEmpleados::class.java), R.id.nav_configuracion, "inicial"))
    }

    fun guardar(actividad: ConfiguracionActivity, nombre: String, email: String) {
        escribir(actividad, R.id.txtNEmpresa, nombre)
        escribir(actividad, R.id.txt_CElectronico, email)
        pulsar(actividad.botonGuardar!!)
    }

    @Test
    fun guardaDatosYLogoElegidoYLuegoLoBorra() {
        val actividad = configuracion()
        assertEquals(nombreEmpresa, actividad.txtNEmpresa1!!.text.toString())
        actividad.foto_gallery!!.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) // la imagen elegida
        guardar(actividad, "Limpiezas Sur Grupo SL", "rrhh@limpiezassur.example")
        assertTrue(actividad.isFinishing)
        val bd = SQLiteBD(actividad, null, null, 1)
        val guardada = bd.readEmpresaUltima()[0]
        assertEquals(listOf("Limpiezas Sur Grupo SL", "rrhh@limpiezassur.example"), listOf(guardada.nombre, guardada.email))
        assertTrue(guardada.logoEmpresa.isNotEmpty())

        // El servidor los tiene: el acceso vuelve a descargar el logo, y el login da el nombre nuevo
        bd.updateLogoEmpresa(ByteArray(0))
        val acceso = abrir(MainAccesoEmpleados::class.java)
        assertEquals("Limpiezas Sur Grupo SL", acceso.txtNombreEmpresa1!!.text.toString())
        assertArrayEquals(guardada.logoEmpresa, bd.readEmpresaUltima()[0].logoEmpresa)
        WSEmpresa(acceso, "LoginEmpresa", "").execute("B87654321", "inicial")
        esperar()
        assertEquals(listOf("Limpiezas Sur Grupo SL", "rrhh@limpiezassur.example"), arrayEmpresa!!.subList(2, 4))

        val otra = abrir(ConfiguracionActivity::class.java, menu(acceso, R.id.nav_configuracion, "inicial"))
        otra.findViewById<View>(R.id.btnDelete).performClick()
        pulsar(otra.botonGuardar!!)
        assertTrue(bd.readEmpresaUltima()[0].logoEmpresa.isEmpty())
        bd.updateLogoEmpresa(guardada.logoEmpresa)
        abrir(MainAccesoEmpleados::class.java)
        assertTrue(bd.readEmpresaUltima()[0].logoEmpresa.isEmpty())
    }

    @Test
    fun nombreYEmailSonObligatorios() {
        val actividad = configuracion()
        guardar(actividad, "", "")
        assertEquals(listOf("Campo obligatorio", "Campo obligatorio"), listOf(actividad.txtNEmpresa1!!.error, actividad.txt_CElectronico1!!.error))
        val otra = configuracion()
        guardar(otra, "Limpiezas del Sur SL", "")
        assertNull(otra.txtNEmpresa1!!.error)
        assertEquals("Campo obligatorio", otra.txt_CElectronico1!!.error)
        assertFalse(actividad.isFinishing || otra.isFinishing)
    }
}
