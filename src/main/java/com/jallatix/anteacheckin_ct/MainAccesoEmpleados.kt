/*
 * Runs the employee sign-in screen: a tax-ID field and a password field whose contents, together
 * with empresaId, are handed to WSEmpresa under the "RegistroUsuario" operation when the register
 * button is pressed. Company name, email and logo come from shared values in Objetos. onCreate
 * fills the views and requests the logo through WSEmpresa, and onResume redraws everything from
 * those same shared values, so changes made to them elsewhere appear when the activity returns to
 * the front. Drawer items that need the admin key go through a password dialog that passes the
 * entered key and a sub-operation name to WSEmpresa, while the other items open the
 * password-change screen or show information dialogs.
 */
package com.jallatix.anteacheckin_ct

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.jallatix.anteacheckin_ct.Objetos.cifEmpresa
import com.jallatix.anteacheckin_ct.Objetos.emailEmpresa
import com.jallatix.anteacheckin_ct.Objetos.empresaId
import com.jallatix.anteacheckin_ct.Objetos.logoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import java.io.ByteArrayInputStream

/**
 * Acts as its own drawer-item listener and as the touch listener of the register button, so
 * onNavigationItemSelected and onTouch receive events from views wired up in onCreate.
 */
class MainAccesoEmpleados : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener , View.OnTouchListener{
    /**
     * These view references start as null and are assigned in onCreate. Later methods dereference
     * them with !!, relying on onCreate having run first, which the activity lifecycle ensures
     * before onResume.
     */
    var navNombreE : TextView? = null
    var navEmailE : TextView? = null
    var txtNombreEmpresa1 : TextView? = null
    var imagen3 : ImageView? = null
    var logoEmpresaMenu1 : ImageView? = null

    var txt_CIF: EditText? = null
    var txt_PASS: EditText? = null
    var buttonRegistro: Button? = null

    var eliminado: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_acceso_empleados)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        imagen3 = findViewById<ImageView>(R.id.imageView3)
        txtNombreEmpresa1 = findViewById<TextView>(R.id.txtNombreEmpresa)
        txtNombreEmpresa1!!.setText(nombreEmpresa)

        txt_CIF = findViewById<EditText>(R.id.txtCIF)
        // Each field hides the soft keyboard when it loses focus, using the view that lost focus
        // as the window-token source for hideKeyboard.
        txt_CIF!!.setOnFocusChangeListener(object: View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus){
                    hideKeyboard(v!!)
                }
            }
        })

        txt_PASS = findViewById<EditText>(R.id.txtPass)
        txt_PASS!!.setOnFocusChangeListener(object: View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus){
                    hideKeyboard(v!!)
                }
            }
        })

        buttonRegistro = findViewById<Button>(R.id.buttonRegEmpleado)
        // A touch listener drives this button rather than a click listener, so the pressed
        // background can be swapped by hand in onTouch.
        buttonRegistro!!.setOnTouchListener(this)

        findViewById<AppBarLayout>(R.id.appBarL).bringToFront()
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        val navView: NavigationView = findViewById(R.id.nav_view)

        // Header view 0 holds the drawer's company name, email and logo views.
        val header: View = navView.getHeaderView(0)
        navNombreE = header.findViewById(R.id.nombreE)
        navNombreE!!.setText(nombreEmpresa)
        navEmailE = header.findViewById(R.id.emailE)
        navEmailE!!.setText(emailEmpresa)
        logoEmpresaMenu1 = header.findViewById<ImageView>(R.id.logoEmpresaMenu)

        // The toggle links the toolbar's drawer icon to the drawer, and syncState aligns the icon
        // with the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        navView.setNavigationItemSelectedListener(this)

        // The literal "logoEmpresa" is passed in the pass slot, with an empty sub-operation.
        // Within this class, only onResume copies Objetos.logoEmpresa into the image views.
        obtenerLogoEmpresa("logoEmpresa", "")
    }

    /**
     * Registration fires on ACTION_DOWN, as soon as the finger touches, while ACTION_UP only
     * restores the normal background. Other actions, such as MOVE or CANCEL, change nothing.
     * Returning true consumes every event, so the button's own click handling never runs.
     */
    override fun onTouch(v: View, m: MotionEvent): Boolean {
        val action = m.action
        if (action == MotionEvent.ACTION_DOWN){
            buttonRegistro!!.setBackgroundResource(R.drawable.button_round_press)
            registroUsuario()
        }
        if (action == MotionEvent.ACTION_UP){
            buttonRegistro!!.setBackgroundResource(R.drawable.buttton_round)
        }
        return true
    }

    /**
     * Re-reads the shared company values on every resume. An empty logoEmpresa byte array clears
     * both the drawer logo and imageView3. Otherwise the same bytes are decoded twice, once for
     * each view.
     */
    override fun onResume() {
        txtNombreEmpresa1!!.setText(nombreEmpresa)
        navNombreE!!.setText(nombreEmpresa)
        navEmailE!!.setText(emailEmpresa)
        if (logoEmpresa.isEmpty()){
            logoEmpresaMenu1!!.setImageBitmap(null)
            findViewById<ImageView>(R.id.imageView3)!!.setImageBitmap(null)
        }else{
            logoEmpresaMenu1!!.setImageBitmap(ByteArrayToBitmap(logoEmpresa))
            findViewById<ImageView>(R.id.imageView3)!!.setImageBitmap(ByteArrayToBitmap(logoEmpresa))
        }

        super.onResume()
    }

    // Ocultar el teclado
    fun hideKeyboard(view: View){
        // Flag 0 asks for hiding with no extra conditions, and the token ties the request to the
        // window that holds the given view.
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * This method only closes an open drawer. When the drawer is closed, it takes no action.
     */
    override fun onBackPressed() {
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    // Registrar usuario
    fun registroUsuario() {
        // Both fields are checked before returning, so each empty one gets its own error marker at
        // once. For example, a filled tax ID with an empty password marks only the password field
        // and sends nothing. The check is on length, so a field holding only spaces counts as
        // filled.
        if (txt_CIF!!.text.length == 0 || txt_PASS!!.text.length == 0) {
            if (txt_CIF!!.text.length == 0) {
                txt_CIF?.setError("Campo obligatorio")
            }
            if (txt_PASS!!.text.length == 0) {
                txt_PASS?.setError("Campo obligatorio")
            }
            return
        } else {
            WSEmpresa(this, "RegistroUsuario", "").execute(
                txt_CIF!!.text.toString(),
                txt_PASS!!.text.toString(),
                empresaId
            )
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // One builder and one inflated layout serve the three admin-key branches. Each listener
        // reads editText only when OK is tapped, so it gets whatever the user typed by then.
        val builder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater

        builder.setTitle("Introduzca la clave del administrador")
        val dialogLayout = inflater.inflate(R.layout.alert_dialog_cif, null)
        val editText  = dialogLayout.findViewById<EditText>(R.id.editText)

        builder.setView(dialogLayout)

        // The three admin branches differ only in the sub-operation name passed to
        // comprobarClaveAdmin: listadoEmpleados, configuracion or cerrarSesion.
        when(item.itemId){

            R.id.nav_empleados -> {

                val listener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {

                            val passAdmin: String = editText.text.toString()
                            comprobarClaveAdmin(passAdmin,"listadoEmpleados")

                        }
                        // Cancel calls onBackPressed, which acts only if the drawer is still open.
                        DialogInterface.BUTTON_NEGATIVE -> onBackPressed()
                    }
                }
                builder.setPositiveButton("OK", listener)
                builder.setNegativeButton("Cancelar", listener)
                builder.show()

            }
            R.id.nav_configuracion -> {

                val listener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {

                            val passAdmin: String = editText.text.toString()
                            comprobarClaveAdmin(passAdmin,"configuracion")

                        }
                        DialogInterface.BUTTON_NEGATIVE -> onBackPressed()
                    }
                }
                builder.setPositiveButton("OK", listener)
                builder.setNegativeButton("Cancelar", listener)
                builder.show()
            }
            R.id.nav_cerrarSesion -> {

                val  listener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {

                            val passAdmin: String = editText.text.toString()
                            comprobarClaveAdmin(passAdmin,"cerrarSesion")

                        }
                        DialogInterface.BUTTON_NEGATIVE -> onBackPressed()
                    }
                }
                builder.setPositiveButton("OK", listener)
                builder.setNegativeButton("Cancelar", listener)
                builder.show()

            }
            R.id.nav_cambiarPass -> {
                // This item opens ChangePassword directly, without asking for the admin key first.
                val intentF = Intent(this, ChangePassword::class.java)
                ContextCompat.startActivity(this, intentF, null)
            }
            R.id.nav_infoVersion -> {
                val context: Context = applicationContext
                // Reads this app's own package info. Flag 0 requests only the basic fields, which
                // include versionName.
                var info: PackageInfo =
                    context.packageManager.getPackageInfo(context.packageName, 0)
                val version = info.versionName

                // This local builder shadows the outer one, so this dialog shows only the version
                // layout.
                val builder = AlertDialog.Builder(this)
                val inflater = this.layoutInflater

                val dialogLayout = inflater.inflate(R.layout.alert_info_version, null)
                dialogLayout.findViewById<TextView>(R.id.txtVersion).setText("Versión " + version)

                builder.setView(dialogLayout)
                builder.show()

            }
            R.id.nav_infoPrivacidad -> {
                val builder = AlertDialog.Builder(this)
                val inflater = this.layoutInflater

                val dialogLayout = inflater.inflate(R.layout.alert_clausula_privacidad, null)
                val tvLink = dialogLayout.findViewById<TextView>(R.id.enlaceAvisoLegal)
                // The clause layout is shown in read-only form: its consent box is already ticked
                // and its accept button is hidden. setCancelable(true) leaves back or a tap
                // outside the dialog as the ways to close it.
                val checkAuth = dialogLayout.findViewById<CheckBox>(R.id.checked1)
                checkAuth.setChecked(true)
                val btnAceptar = dialogLayout.findViewById<Button>(R.id.btnAceptarClausula)
                btnAceptar.visibility = View.GONE

                val textoTyC =
                    "<a href='https://www.fichaje.example/aviso-legal'>Aviso Legal</a>"
                // fromHtml turns the anchor markup into a link span, and LinkMovementMethod makes
                // that span respond to taps.
                val finTextoTyC = Html.fromHtml(textoTyC)
                tvLink.setMovementMethod(LinkMovementMethod.getInstance())
                tvLink.setText(finTextoTyC)

                builder.setView(dialogLayout)
                builder.setCancelable(true)

                val dialog = builder.create()
                dialog.show()

            }

        }
        // Every item closes the drawer, including those that opened a dialog or an activity.
        // Returning true marks the item as handled, which lets the navigation view show it as
        // selected.
        val drawerLayout: DrawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * The shared cifEmpresa names the company whose admin key is checked, and the entered key
     * follows it as the second argument.
     */
    fun comprobarClaveAdmin(pass:String, subMetodo: String){
        WSEmpresa(this, "ComprobarPass",subMetodo).execute(cifEmpresa,pass)
    }

    /**
     * Sends cifEmpresa and the pass argument under the ObtenerLogo operation, with subMetodo
     * passed to the constructor.
     */
    fun obtenerLogoEmpresa(pass:String, subMetodo: String){
        WSEmpresa(this, "ObtenerLogo",subMetodo).execute(cifEmpresa,pass)
    }

    // Para convertir el logo de la empresa de byte array a bitmap
    fun ByteArrayToBitmap(byteArray: ByteArray) : Bitmap {
        // Wrapping the bytes in a stream lets BitmapFactory decode the image straight from memory.
        val arrayInputStream = ByteArrayInputStream(byteArray)
        return BitmapFactory.decodeStream(arrayInputStream)
    }

}
