package com.jallatix.anteacheckin_ct

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jallatix.anteacheckin_ct.Objetos.cifEmpresa
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa

// RecyclerView, es la vista que contendrá los ítems
var mRecyclerView: RecyclerView? = null
// La clase del Adapter
var mAdapter: ItemArrayAdapterEmpleados? = null

/** Listado de los empleados de alta de la empresa; WSEmpresa rellena lvEmpleado y lblContador. */
class ListadoEmpleadosActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listado_empleados)
    }

    // Se piden los empleados cada vez que la pantalla vuelve al frente, para mostrar el
    // identificador guardado en EdicionEmpleadoActivity
    override fun onResume() {
        super.onResume()
        WSEmpresa(this, "ObtenerEmpleados", "").execute(cifEmpresa)
    }
}
