/*
 * Lets the user change the company password using three fields: the current password, the new one
 * and a repeat of the new one. Pressing accept runs validar first. Only when it passes are the
 * company id and both passwords sent through WSEmpresa with the "CambioPass" action, and the code
 * waits for that call to finish. The result is read from shared values in Objetos: a non-empty
 * mensajeError shows a no-connection message, otherwise mensajeCambioPass is shown and the
 * employee access screen opens.
 */
package com.jallatix.anteacheckin_ct

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.jallatix.anteacheckin_ct.Objetos.empresaId
import com.jallatix.anteacheckin_ct.Objetos.mensajeCambioPass
import com.jallatix.anteacheckin_ct.Objetos.mensajeError
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa

class ChangePassword : AppCompatActivity(), View.OnClickListener {
    var passActual: EditText? = null
    var newPass: EditText? = null
    var repetirNewPass: EditText? = null
    var botonVolver: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        passActual = findViewById(R.id.txtPassActual)
        // Each of the three fields hides the soft keyboard as soon as it loses focus.
        passActual!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) hideKeyboard(v)
        }
        newPass = findViewById(R.id.txtNewPass)
        newPass!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) hideKeyboard(v)
        }
        repetirNewPass = findViewById(R.id.txtRepetirNewPass)
        repetirNewPass!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) hideKeyboard(v)
        }
        findViewById<Button>(R.id.btnAceptar)!!.setOnClickListener(this)
        botonVolver = findViewById(R.id.btnVolver)
        botonVolver!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither button, so nothing happens.
        val id = v?.id
        if (id == R.id.btnAceptar) {
            if (validar()) {
                val contexto: Context = this
                val cambioPass = WSEmpresa(contexto, "CambioPass", "")
                // Arguments go in the order company id, current password, new password. get() waits
                // for the task, so the dialog shows this call's answer.
                cambioPass.execute(empresaId, passActual!!.text.toString(), newPass!!.text.toString())
                    .get()
                val builder = AlertDialog.Builder(contexto)
                builder.setTitle("Cambio de Contraseña")
                builder.setMessage(if (mensajeError.isNotEmpty()) "No tiene conexión a Internet" else mensajeCambioPass)
                builder.setCancelable(true)
                builder.create().show()
                // Navigation happens only when mensajeError is empty, the same case in which the
                // dialog showed mensajeCambioPass.
                if (mensajeError.isEmpty()) {
                    val intent = Intent(contexto, MainAccesoEmpleados::class.java)
                    ContextCompat.startActivity(contexto, intent, null)
                }
                // The reset comes after both the dialog and the navigation check have read the
                // value, so this attempt's error cannot affect the next attempt's message.
                mensajeError = ""
            }
        } else if (id == R.id.btnVolver) {
            onBackPressed()
        }
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, so each call marks at
     * most one empty field. For example, if the current and new passwords are both empty, only the
     * current one is flagged. It returns true only when all three fields are filled and the two
     * new entries match.
     */
    fun validar(): Boolean {
        var retorno = true
        if (findViewById<EditText>(R.id.txtPassActual)!!.text.isEmpty()) {
            findViewById<EditText>(R.id.txtPassActual)?.error = "Campo obligatorio"
            retorno = false
        } else if (findViewById<EditText>(R.id.txtNewPass)!!.text.isEmpty()) {
            findViewById<EditText>(R.id.txtNewPass)?.error = "Campo obligatorio"
            retorno = false
        } else if (findViewById<EditText>(R.id.txtRepetirNewPass)!!.text.isEmpty()) {
            findViewById<EditText>(R.id.txtRepetirNewPass)?.error = "Campo obligatorio"
            retorno = false
        } else if (findViewById<EditText>(R.id.txtNewPass)!!.text.toString() != findViewById<EditText>(R.id.txtRepetirNewPass)!!.text.toString()) {
            retorno = false
            findViewById<EditText>(R.id.txtNewPass)?.error = "Las contraseñas no coinciden"
            findViewById<EditText>(R.id.txtNewPass).isFocusable = true
            findViewById<EditText>(R.id.txtRepetirNewPass)?.error = "Las contraseñas no coinciden"
        }
        return retorno
    }
}
