/*
 * Tests the company settings screen, reached from the access screen's side menu with the
 * administrator password after company B87654321 logs in. One test saves a name, email and logo
 * picked from the gallery, then checks the local database, the access screen on its return and the
 * test server. It also checks that deleting the logo leaves it empty locally and after the access
 * screen reloads. The other test checks the required fields and that nothing is saved without a
 * server.
 */
package com.jallatix.anteacheckin_ct

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.arrayEmpresa
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

class ConfiguracionTest : PruebaApp() {

    /**
     * Kept as a controller so the first test can take the access screen through pause, stop,
     * restart and resume.
     */
    lateinit var principal: ActivityController<MainAccesoEmpleados>

    // La empresa B87654321, que fuera de aquí solo se usa en su primer login
    fun configuracion(): ConfiguracionActivity {
        // The login's intent is ignored, since for this company it leads to ChangePassword; the
        // access screen is built directly instead.
        entrar("B87654321", "inicial")
        principal = Robolectric.buildActivity(MainAccesoEmpleados::class.java).setup()
        esperar()
        return abrir(ConfiguracionActivity::class.java, menu(principal.get(), R.id.nav_configuracion, "inicial"))
    }

    fun guardar(actividad: ConfiguracionActivity, nombre: String, email: String) {
        escribir(actividad, R.id.txtNEmpresa, nombre)
        escribir(actividad, R.id.txt_CElectronico, email)
        pulsar(actividad.botonGuardar!!)
    }

    @Test
    fun guardaDatosYLogoElegidoYLuegoLoBorra() {
        val actividad = configuracion()
        // The form opens filled with the logged-in company's name.
        assertEquals(nombreEmpresa, actividad.txtNEmpresa1!!.text.toString())
        // El logo se elige de la galería: la prueba contesta al ACTION_PICK con un PNG de 10x10
        val png = File(actividad.cacheDir, "logo.png")
        // A 10x10 image lets the width checks below tell the chosen logo apart.
        png.outputStream().use { Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        actividad.findViewById<View>(R.id.linearImage).performClick()
        val eleccion = siguiente(actividad)!!
        assertEquals(Intent.ACTION_PICK, eleccion.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, eleccion.data)
        // Answers the pick as the gallery would, with a file URI to that PNG.
        shadowOf(actividad).receiveResult(eleccion, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        assertEquals(10, actividad.foto_gallery!!.drawable.intrinsicWidth)
        guardar(actividad, "Limpiezas Sur Grupo SL", "rrhh@limpiezassur.example")
        assertTrue(actividad.isFinishing)
        val bd = SQLiteBD(actividad, null, null, 1)
        val guardada = bd.readEmpresaUltima()[0]
        assertEquals(listOf("Limpiezas Sur Grupo SL", "rrhh@limpiezassur.example"), listOf(guardada.nombre, guardada.email))
        assertEquals(10, BitmapFactory.decodeByteArray(guardada.logoEmpresa, 0, guardada.logoEmpresa.size).width)
        // De vuelta en el acceso, su única vista de logo (la que llena la descarga) muestra el nuevo
        principal.pause().stop().restart().start().resume()
        assertSame(principal.get().imagen3, principal.get().findViewById(R.id.imageView3))
        assertEquals(10, principal.get().imagen3!!.drawable.intrinsicWidth)

        // El servidor los tiene: el acceso vuelve a descargar el logo, y el login da el nombre nuevo
        bd.updateLogoEmpresa(ByteArray(0))
        val acceso = abrir(MainAccesoEmpleados::class.java)
        assertEquals("Limpiezas Sur Grupo SL", acceso.txtNombreEmpresa1!!.text.toString())
        assertArrayEquals(guardada.logoEmpresa, bd.readEmpresaUltima()[0].logoEmpresa)
        // The server's Empresa_Login answer lists id, CIF, name, email, code and password flag, so
        // entries 2 and 3 must be the name and email just saved.
        WSEmpresa(acceso, "LoginEmpresa", "").execute("B87654321", "inicial")
        esperar()
        assertEquals(listOf("Limpiezas Sur Grupo SL", "rrhh@limpiezassur.example"), arrayEmpresa!!.subList(2, 4))

        val otra = abrir(ConfiguracionActivity::class.java, menu(acceso, R.id.nav_configuracion, "inicial"))
        // Deleting the logo and saving must leave the local logo empty. Writing the old bytes back
        // and reopening the access screen then shows that the screen takes the empty logo from the
        // server.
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
        // Both fields empty mark both fields. With a name but no email, only the email is marked,
        // and neither screen closes.
        guardar(actividad, "", "")
        assertEquals(listOf("Campo obligatorio", "Campo obligatorio"), listOf(actividad.txtNEmpresa1!!.error, actividad.txt_CElectronico1!!.error))
        val otra = configuracion()
        guardar(otra, "Limpiezas del Sur SL", "")
        assertNull(otra.txtNEmpresa1!!.error)
        assertEquals("Campo obligatorio", otra.txt_CElectronico1!!.error)
        assertFalse(actividad.isFinishing || otra.isFinishing)

        // Sin servidor no se guarda: avisa y sigue en la pantalla
        sinServidor()
        guardar(otra, "Otra SL", "otra@sur.example")
        assertEquals("Error registro", titulo(dialogo()))
        assertFalse(otra.isFinishing)
        assertNotEquals("Otra SL", SQLiteBD(otra, null, null, 1).readEmpresaUltima()[0].nombre)
    }
}
