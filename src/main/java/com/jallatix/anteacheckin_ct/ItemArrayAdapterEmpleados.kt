package com.jallatix.anteacheckin_ct

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.Empleado
import com.jallatix.anteacheckin_ct.Objetos.Identificacion

class ItemArrayAdapterEmpleados(val userList: ArrayList<Empleado>, val context: Context) : RecyclerView.Adapter<ItemArrayAdapterEmpleados.ViewHolder>() {
    // Se sobreescribe la funcion onCreateViewHolder (creación del View de cada uno de los ítems)
    // Esta función se invocará por cada uno de los ítem que creemos
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot false, the RecyclerView adds the row itself, and the parent only
        // supplies the layout params.
        val v = LayoutInflater.from(context).inflate(R.layout.adapter_listado_empleados, parent, false)
        // En nuestro ViewHolder (clase ViewHolder) le informamos del layout que hemos autodefinido para cada ítem
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Se rellena cada una de las vistas con los datos de cada posición
        holder.bindItems(userList[position], context)
    }

    // Se sobreescribe la función getItemCount que sirve para el total de ítems que vamos a mostrar
    // En este caso es el tamaño total del array de ítems
    override fun getItemCount(): Int {
        // The row count follows userList directly, so an empty list shows no rows.
        return userList.size
    }

    // La nueva clase ViewHolder
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // bindItems, es una función que creamos para rellenar todos los datos en el layout
        // Recibe como parámetros los datos guardados en la lista de ítems y el contexto para obtener los recursos

        fun bindItems(empleado: Empleado, context: Context) {
            val identificacion : Identificacion?
            // Mostramos cada uno de los campos del empleado en la lista de empleados
            val textView = itemView.findViewById<TextView>(R.id.lblNombre)
            textView.text = empleado.nombre

            val tvNif = itemView.findViewById<TextView>(R.id.lblNif)
            tvNif.text = empleado.nif

            // Si el empleado tiene asignado algun identificador, se muestra en la lista de empleados junto con un texto "Sí" para
            // indicar que tiene Huella Digital Asignada. Si no se indica con un "No", que Huella Digital no está asignada
            identificacion = buscaNif(empleado.nif, context)
            // A null result covers both "no record for this NIF" and a logged database error.
            if(identificacion!=null){
                val tvIdenti= itemView.findViewById<TextView>(R.id.lblIdenti)
                tvIdenti.text = identificacion.identificador

                val tvHuella= itemView.findViewById<TextView>(R.id.lblHuella)
                tvHuella.text = "Sí"
            }else{
                val tvHuella= itemView.findViewById<TextView>(R.id.lblHuella)
                tvHuella.text = "No"
            }

            // Como se puede editar un empleado al clickar sobre cada uno de los resultados, se pasan al intent todos
            // estos datos.
            val intent = Intent(context, EdicionEmpleadoActivity::class.java)
            // The intent is built at bind time, so a click opens the data of the row as it was
            // last bound. These keys must match the ones EdicionEmpleadoActivity reads.
            intent.putExtra("nif",empleado.nif);
            intent.putExtra("nombre",empleado.nombre)
            if(identificacion!=null){
                intent.putExtra("identi",identificacion.identificador);
            }else{
                // An empty string, never null, is sent when there is no record; the edit screen
                // turns it into "****".
                intent.putExtra("identi","")
            }
             // Se controla el evento Onclick de la fila que se haya clickado
            itemView.setOnClickListener { context.startActivity(intent) }
        }

        // Busca el empleado seleccionado en la BBDD local a través de su Nif
        fun buscaNif(nif : String, context: Context): Identificacion? {
            var idemp : Identificacion?
            idemp=null
            // Any exception while opening or reading the database is only logged and yields null,
            // so the row then shows "No" like an employee without a record.
            try {
                // A new SQLiteBD is built for every lookup, which means once per bound row.
                val local = SQLiteBD(context, null, null, SQLiteBD.DATABASE_VERSION)
                val identificacion = local.readNif(nif)
                if (identificacion.size > 0) {
                    // Only the first record returned for the NIF is used, even if more than one
                    // matches.
                    idemp = Identificacion(identificacion.get(0).nif, identificacion.get(0).identificador)
                }
            } catch (e: Exception) {
                Log.e(ContentValues.TAG, "Error: " + e.message)
            }
            return idemp
        }
    }
}
