/*
 * Runs the company sign-in screen. onCreate sets focus listeners that hide the keyboard and
 * attaches the touch handler to the accept button. It then calls mostrarClausula and
 * obtenerEmpresa in that order. mostrarClausula shows a privacy dialog that cannot be cancelled
 * until a configuration row with key "1" exists in SQLiteBD. obtenerEmpresa copies the first
 * stored company into the package-level variables in Objetos and opens MainAccesoEmpleados. When
 * no company is stored, the form stays open and loginEmpresa passes the typed CIF and password to
 * WSEmpresa.
 */
package com.jallatix.anteacheckin_ct

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.Objetos.Configuracion
import com.jallatix.anteacheckin_ct.Objetos.cifEmpresa
import com.jallatix.anteacheckin_ct.Objetos.codigoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.emailEmpresa
import com.jallatix.anteacheckin_ct.Objetos.empresaId
import com.jallatix.anteacheckin_ct.Objetos.logoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa

class MainActivity : AppCompatActivity(), View.OnTouchListener {

    /**
     * Both fields are bound in onCreate; validar and loginEmpresa dereference them with !!, so
     * neither may run before onCreate.
     */
    var txtCIF: EditText? = null
    var txtPass: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        txtCIF = findViewById(R.id.txtNEmpresa)
        // Hides the soft keyboard when the field loses focus, through hideKeyboard.
        txtCIF!!.onFocusChangeListener = (object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus)
                    hideKeyboard(v!!)
            }

        })
        txtPass = findViewById(R.id.txt_CElectronico)
        // Same keyboard handling as the CIF field.
        txtPass!!.onFocusChangeListener = (object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    hideKeyboard(v!!)
                }
            }

        })

        val btnEnviar = findViewById<Button>(R.id.btnAceptarConfiguracion)
        // A touch listener drives this button rather than a click listener, so the pressed
        // drawable and the login both follow raw motion events.
        btnEnviar.setOnTouchListener(this)

        mostrarClausula()
        obtenerEmpresa()
    }

    override fun onTouch(v: View, m: MotionEvent): Boolean {

        val action = m.action

        // Login starts on finger down, not on release, and every ACTION_DOWN that passes validar
        // starts a new WSEmpresa call.
        if (action == MotionEvent.ACTION_DOWN) {
            val btnEnviar = findViewById<Button>(R.id.btnAceptarConfiguracion)
            btnEnviar.setBackgroundResource(R.drawable.button_round_press)
            loginEmpresa()
        }
        if (action == MotionEvent.ACTION_UP) {
            val btnEnviar = findViewById<Button>(R.id.btnAceptarConfiguracion)
            btnEnviar.setBackgroundResource(R.drawable.buttton_round)
        }
        // Returning true consumes every event, so the button's own click handling never runs.
        return true
    }

    /**
     * Overriding without calling super means a back press has no effect on this screen.
     */
    override fun onBackPressed() {
        //No back
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
    }

    fun obtenerEmpresa() {

        try {
            val bd = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
            // Only element 0 is used. An empty list leaves the shared variables unchanged and
            // keeps the login form on screen.
            val arrayEmpresa = bd.readEmpresaUltima()
            if (arrayEmpresa.size >0){
                empresaId = arrayEmpresa[0].empresaId
                nombreEmpresa = arrayEmpresa[0].nombre
                cifEmpresa = arrayEmpresa[0].cif
                emailEmpresa = arrayEmpresa[0].email
                logoEmpresa = arrayEmpresa[0].logoEmpresa
                codigoEmpresa = arrayEmpresa[0].codigoEmpresa

                var intent = Intent(this, MainAccesoEmpleados::class.java)
                ContextCompat.startActivity(this, intent, null)
            }
        } catch (e: Exception) {
            Log.e(ContentValues.TAG,"Error: " +e.message)
        }
    }

    fun loginEmpresa(): Unit {

        if (validar()) {
            // WSEmpresa gets this activity, the operation name "LoginEmpresa" and an empty string;
            // execute receives the CIF first and the password second.
            var loginEmpresa = WSEmpresa(this, "LoginEmpresa", "")
            loginEmpresa.execute(txtCIF!!.text.toString(), txtPass!!.text.toString())
        }
    }

    /**
     * Returns false and marks each empty field with an error. For example, CIF "" with password
     * "x" marks only the CIF field, and both empty marks both.
     */
    fun validar(): Boolean {
        if (txtCIF!!.text.length == 0 && txtPass!!.text.length == 0) {
            txtCIF?.error = "Campo obligatorio"
            txtPass?.error = "Campo obligatorio"
            return false
        }

        if (txtCIF!!.text.length == 0) {
            txtCIF?.error = "Campo obligatorio"
            return false
        }
        if (txtPass!!.text.length == 0) {
            txtPass?.error = "Campo obligatorio"
            return false
        }
        return true
    }

    fun mostrarClausula() {
        val bd = SQLiteBD(this, null, null, SQLiteBD.DATABASE_VERSION)
        val arrayConfig = bd.readConfiguracion("1")

        // The dialog appears only while no configuration row for "1" exists, so it keeps returning
        // on each launch until accepted once.
        if (arrayConfig.size == 0) {

            var builder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.alert_clausula_privacidad, null)

            val enlaceAviso = dialogView.findViewById<TextView>(R.id.enlaceAvisoLegal)
            var checked = dialogView.findViewById<CheckBox>(R.id.checked1)

            val btnAceptarConf = dialogView.findViewById<Button>(R.id.btnAceptarClausula)
            val avisoLegal =
                Html.fromHtml("<a href='https://www.company.example/aviso-legal'>Aviso Legal</a>")
            enlaceAviso.movementMethod = LinkMovementMethod.getInstance()
            enlaceAviso.setText(avisoLegal)

            builder.setView(dialogView)
            // Back presses and outside taps cannot close the dialog; only the accept button
            // dismisses it, and only when the box is checked.
            builder.setCancelable(false)

            var dialog = builder.create()
            dialog.show()

            if (checked != null) {
                // Keeps the accept button's enabled state in step with the checkbox.
                checked.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if (checked.isChecked)
                            btnAceptarConf.isEnabled = true
                        else
                            btnAceptarConf.isEnabled = false
                    }

                })
            }
            btnAceptarConf.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (checked!!.isChecked) {
                        dialog.dismiss()

                        //Comprobar que no existe en la BD
                        val bd = SQLiteBD(this@MainActivity, null, null, SQLiteBD.DATABASE_VERSION)
                        // Reads again before inserting, so a second row with key "1" is not added.
                        val arrayConfig = bd.readConfiguracion("1")

                        if (arrayConfig.size == 0) {
                            // Once this row is stored, readConfiguracion("1") is no longer empty
                            // and the dialog is skipped from then on.
                            val config = Configuracion(1, "1")
                            bd.insertConfiguracion(config)
                        }
                    }
                }

            })
        }
    }

}
