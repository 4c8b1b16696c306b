package com.jallatix.anteacheckin_ct

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test

class ListadoEmpleadosTest : PruebaApp() {

    fun listado(): ListadoEmpleadosActivity {
        val acceso = abrir(MainAccesoEmpleados::class.java, entrar("B12345678", "antea2024"))
        return abrir(ListadoEmpleadosActivity::class.java, menu(acceso, R.id.nav_empleados, "antea2024"))
    }

    fun filas(listado: ListadoEmpleadosActivity): List<List<String>> {
        val lista = listado.findViewById<RecyclerView>(R.id.lvEmpleado)
        lista.measure(0, 0)
        lista.layout(0, 0, 480, 800)
        return (0 until lista.childCount).map { i ->
            listOf(R.id.lblNombre, R.id.lblNif, R.id.lblIdenti, R.id.lblHuella)
                .map { lista.getChildAt(i).findViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun listaLosEmpleadosDeAlta() {
        val listado = listado()
        assertEquals(listOf(listOf("Ana García López", "11111111H", "", "No"), listOf("Luis Martín Ruiz", "22222222J", "", "No")),
            filas(listado))
        assertEquals("Total: 2", listado.findViewById<TextView>(R.id.lblContador).text.toString())
    }
}
