/*
 * Tests the list of active employees, opened from the access screen's side menu with the
 * administrator password, and the edit screen opened by tapping a row. Rows are read from the
 * laid-out RecyclerView, and an identifier saved in the edit screen must appear in the list once
 * the list resumes.
 */
package com.jallatix.anteacheckin_ct

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

class ListadoEmpleadosTest : PruebaApp() {

    /**
     * Returned as a controller so a test can pause and resume the list after each edit.
     */
    fun listado(): ActivityController<ListadoEmpleadosActivity> {
        val acceso = abrir(MainAccesoEmpleados::class.java, entrar("B12345678", "antea2024"))
        val listado = Robolectric.buildActivity(ListadoEmpleadosActivity::class.java, menu(acceso, R.id.nav_empleados, "antea2024")).setup()
        esperar()
        return listado
    }

    fun filas(listado: ListadoEmpleadosActivity): List<List<String>> {
        val lista = listado.findViewById<RecyclerView>(R.id.lvEmpleado)
        // Measuring and laying the list out in a 480x800 area makes it create its row views, so
        // childCount gives the rows that fit.
        lista.measure(0, 0)
        lista.layout(0, 0, 480, 800)
        return (0 until lista.childCount).map { i ->
            listOf(R.id.lblNombre, R.id.lblNif, R.id.lblIdenti, R.id.lblHuella)
                .map { lista.getChildAt(i).findViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun listaLosEmpleadosDeAlta() {
        val listado = listado().get()
        // The columns are name, NIF, identifier and fingerprint. With no identifier saved the last
        // column shows No, and it shows Sí once one is saved.
        assertEquals(listOf(listOf("Ana García López", "11111111H", "", "No"), listOf("Luis Martín Ruiz", "22222222J", "", "No")),
            filas(listado))
        assertEquals("Total: 2", listado.findViewById<TextView>(R.id.lblContador).text.toString())

        // Sin servidor no vuelve a mostrar la lista anterior
        sinServidor()
        val sinLista = abrir(ListadoEmpleadosActivity::class.java)
        assertEquals("Error acceso", titulo(dialogo()))
        assertEquals(emptyList<List<String>>(), filas(sinLista))
    }

    fun editar(listado: ListadoEmpleadosActivity, fila: Int): EdicionEmpleadoActivity {
        // The row views must exist before one can be clicked. The click must start the edit
        // screen, which is then opened with that intent.
        filas(listado)
        listado.findViewById<RecyclerView>(R.id.lvEmpleado).getChildAt(fila).performClick()
        return abrir(EdicionEmpleadoActivity::class.java, siguiente(listado))
    }

    @Test
    fun identificadorDelEmpleadoSeGuardaYSeMuestra() {
        val listado = listado()
        val cancelada = editar(listado.get(), 1)
        assertEquals(listOf("Luis Martín Ruiz", "22222222J", "****"),
            listOf(cancelada.nombreE!!.text, cancelada.nifE!!.text, cancelada.identificadorE!!.text).map { it.toString() })
        // Going back after typing an identifier stores nothing for the NIF.
        cancelada.identificadorE!!.setText("L-7")
        cancelada.btnAtras!!.performClick()
        val bd = SQLiteBD(cancelada, null, null, 1)
        assertTrue(cancelada.isFinishing && bd.readNif("22222222J").isEmpty())

        for (identificador in listOf("L-7", "L-8")) { // el segundo sustituye al primero
            val edicion = editar(listado.get(), 1)
            edicion.identificadorE!!.setText(identificador)
            edicion.btnGuardar!!.performClick()
            assertTrue(edicion.isFinishing)
            // Pausing and resuming refreshes the list, and esperar lets its server call finish
            // before the next row is clicked.
            listado.pause().resume()
            esperar()
        }
        assertEquals(listOf("Luis Martín Ruiz", "22222222J", "L-8", "Sí"), filas(listado.get())[1])
        assertTrue(bd.readIdentificacion("L-7").isEmpty())
    }
}
