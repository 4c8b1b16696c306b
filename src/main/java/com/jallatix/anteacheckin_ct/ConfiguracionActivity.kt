/*
 * Edits the company profile: name, email and logo, preloaded from shared values in Objetos. The
 * logo area opens the system image picker and shows the chosen image, and the delete button clears
 * it. Saving reads whatever bitmap the image view holds, stores it in logoEmpresa as JPEG bytes,
 * and, if name and email are both filled, copies them into Objetos. It then sends the CIF, name,
 * email and Base64 logo through WSEmpresa with the "actualizaEmpresa" action.
 */
package com.jallatix.anteacheckin_ct

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.jallatix.anteacheckin_ct.Objetos.cifEmpresa
import com.jallatix.anteacheckin_ct.Objetos.emailEmpresa
import com.jallatix.anteacheckin_ct.Objetos.logoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import com.jallatix.anteacheckin_ct.WebService.WSEmpresa
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class ConfiguracionActivity : AppCompatActivity(), View.OnTouchListener {
    var txtNEmpresa1: TextView? = null
    var txt_CElectronico1: TextView? = null
    var imageUri: Uri? = null
    /**
     * This request code ties the picker started in openGallery to its result in onActivityResult.
     */
    private val PICK_IMAGE = 100
    var ImagenLinear: LinearLayout? = null
    var foto_gallery: ImageView? = null
    var botonGuardar: Button? = null
    var botonVolver: Button? = null
    var botonEliminar: FloatingActionButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuracion)
        txtNEmpresa1 = findViewById(R.id.txtNEmpresa)
        txtNEmpresa1!!.text = nombreEmpresa
        txtNEmpresa1!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) hideKeyboard(v)
        }
        txt_CElectronico1 = findViewById(R.id.txt_CElectronico)
        txt_CElectronico1!!.text = emailEmpresa
        txt_CElectronico1!!.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) hideKeyboard(v)
        }
        foto_gallery = findViewById(R.id.imageView7)
        if (logoEmpresa.isNotEmpty()) {
            // Only a non-empty stored logo is decoded. With an empty array, the view is left as
            // the layout sets it.
            foto_gallery!!.setImageBitmap(ByteArrayToBitmap(logoEmpresa))
        }
        ImagenLinear = findViewById(R.id.linearImage)
        ImagenLinear?.setOnClickListener(View.OnClickListener { v: View? ->
            openGallery()
        })
        botonGuardar = findViewById(R.id.btnGuardar)
        botonGuardar!!.setOnTouchListener(this)
        botonVolver = findViewById(R.id.btnVolver)
        botonVolver!!.setOnTouchListener(this)
        botonEliminar = findViewById(R.id.btnDelete)
        botonEliminar!!.setOnClickListener(View.OnClickListener{
            // Only the view is cleared here. logoEmpresa is rewritten from the view's contents on
            // the next save.
            foto_gallery!!.setImageBitmap(null)
        })
    }

    // The pressed button is identified by its text
    override fun onTouch(v: View, m: MotionEvent): Boolean {
        // The work is done on ACTION_DOWN, and returning true consumes every event, so these
        // buttons never get a normal click. ACTION_UP resets the save button's background
        // whichever button was touched.
        when (m.action) {
            MotionEvent.ACTION_DOWN -> {
                if ((v as AppCompatButton).text.contains("Volver")) {
                    onBackPressed()
                } else if (v.text.contains("Guardar")) {
                    botonGuardar!!.setBackgroundResource(R.drawable.button_round_press)
                    actualizarEmpresa()
                }
            }
            MotionEvent.ACTION_UP -> {
                botonGuardar!!.setBackgroundResource(R.drawable.buttton_round)
            }
        }
        return true
    }

   fun  hideKeyboard( view:View) {
       val  inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
       inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0);
    }

    private fun openGallery() {
        // The picker lists the shared (external-storage) image collection, where the user's photos are.
        val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(gallery, PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or a different request code leaves the shown image unchanged.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            imageUri = data!!.data
            foto_gallery?.setImageURI(imageUri)
        }
    }

    fun actualizarEmpresa() {
        var imagenString: String? = null
        // A removed logo leaves no drawable; it is then stored as an empty array
        val bitmapDrawable: BitmapDrawable? = foto_gallery!!.drawable as? BitmapDrawable
        val bitmap: Bitmap? = bitmapDrawable?.getBitmap()
        val stream = ByteArrayOutputStream()
        if (bitmap != null) {
            // Any image, including one picked from the gallery, is re-encoded as JPEG at quality
            // 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            val byteArray = stream.toByteArray()
            // Base64.DEFAULT wraps its output with line breaks. With no bitmap, imagenString stays
            // null and null is sent as the image argument.
            imagenString = Base64.encodeToString(byteArray, Base64.DEFAULT)
            logoEmpresa = byteArray
        }else{
            logoEmpresa = ByteArray(0)
        }
        // The name is checked before the email. If both are empty, both fields get an error; if
        // only the email is empty, just the email is flagged. In either case nothing is sent,
        // although logoEmpresa has already been changed above.
        if (!txtNEmpresa1?.text?.isEmpty()!!) {
            if (!txt_CElectronico1?.text?.isEmpty()!!) {
                // Objetos is updated before the call starts, and this method does not wait for the
                // call, so the new values stay whatever the request returns.
                nombreEmpresa = txtNEmpresa1!!.text.toString()
                emailEmpresa = txt_CElectronico1!!.text.toString()
                val act = WSEmpresa(this,"actualizaEmpresa","")
                act.execute(cifEmpresa,txtNEmpresa1!!.text.toString(),txt_CElectronico1!!.text.toString(),imagenString)
            }else{
                txt_CElectronico1?.error="Campo obligatorio"
            }
        }else{
            txtNEmpresa1?.error="Campo obligatorio"
            if(txt_CElectronico1?.text?.isEmpty()!! == true)txt_CElectronico1?.error="Campo obligatorio"
        }
    }

    /**
     * Called only for a non-empty logoEmpresa when the screen is created.
     */
    fun ByteArrayToBitmap(byteArray: ByteArray): Bitmap {
        val arrayInputStream = ByteArrayInputStream(byteArray)
        return BitmapFactory.decodeStream(arrayInputStream)
    }

}
