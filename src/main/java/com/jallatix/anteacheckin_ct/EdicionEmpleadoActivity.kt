package com.jallatix.anteacheckin_ct

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.Identificacion

/**  Actividad en la que se pueden editar los datos de un empleado en caso de que sea necesario. */
class EdicionEmpleadoActivity : AppCompatActivity(), View.OnClickListener, View.OnTouchListener {

    var nombre : String = ""
    var nif : String = ""
    var identificador : String = ""
    var nombreE : TextView? = null
    var nifE : TextView? = null
    var identificadorE : EditText? = null
    var btnGuardar : Button? = null
    var btnAtras : Button? = null


    /**
     * The extras read here use the keys "nif", "nombre" and "identi", which must match the ones
     * ItemArrayAdapterEmpleados puts in the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edicion_empleado)

        // Obtenemos los datos del empleado seleccionado
        nif = intent.getStringExtra("nif")
        nombre = intent.getStringExtra("nombre")
        identificador = intent.getStringExtra("identi")

        nombreE = findViewById(R.id.lblNombreE)
        nombreE!!.text = nombre

        nifE = findViewById(R.id.lblNifE)
        nifE!!.text = nif

        identificadorE = findViewById(R.id.txtIden)
        // Se muestra el identificador del empleado, o **** si no tiene ninguno asignado, y se habilita la
        // posibilidad de que el usuario modifique este dato
        if (identificador != ""){
            identificadorE!!.setText(identificador)
        }else{
            // The list screen sends an empty identifier when no stored record matches the NIF; the
            // field then shows four asterisks, which the user can overwrite.
            identificadorE!!.setText("****")
        }

        // The keyboard is hidden as soon as the identifier field loses focus, so it does not stay
        // open once editing moves elsewhere.
        identificadorE!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) hideKeyboard(v)
        }
        btnGuardar = findViewById(R.id.Guardar)
        btnGuardar!!.setOnClickListener(View.OnClickListener{
            // Se sustituye el identificador guardado del empleado por el introducido
            val bd = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
            if (identificador != "") bd.deleteIdentificacion(identificador)
            bd.insertIdentificacion(Identificacion(nif, identificadorE!!.text.toString()))
            onBackPressed()
        })

        btnAtras = findViewById(R.id.Cancelar)
        btnAtras!!.setOnClickListener(View.OnClickListener() {
            // Cancelling behaves like the system back action and closes this screen without saving
            // anything.
            onBackPressed()
        })
    }

    // Funcion para ocultar el teclado
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    override fun onClick(v: View?) {
    }

    override fun onTouch(v: View?, m: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed, so default handling still runs.
        return false
    }
}
