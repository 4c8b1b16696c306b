package com.jallatix.anteacheckin_ct.WebService

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Base64
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallatix.anteacheckin_ct.BDLocal.SQLiteBD
import com.jallatix.anteacheckin_ct.ChangePassword
import com.jallatix.anteacheckin_ct.ConfiguracionActivity
import com.jallatix.anteacheckin_ct.ItemArrayAdapterEmpleados
import com.jallatix.anteacheckin_ct.ListadoEmpleadosActivity
import com.jallatix.anteacheckin_ct.MainAccesoEmpleados
import com.jallatix.anteacheckin_ct.MainActivity
import com.jallatix.anteacheckin_ct.R
import com.jallatix.anteacheckin_ct.mAdapter
import com.jallatix.anteacheckin_ct.mRecyclerView
import com.jallatix.anteacheckin_ct.Objetos.Empleado
import com.jallatix.anteacheckin_ct.Objetos.Empresa
import com.jallatix.anteacheckin_ct.Objetos.URL_WS_ANTEACHECKIN
import com.jallatix.anteacheckin_ct.Objetos.arrayEmpleado
import com.jallatix.anteacheckin_ct.Objetos.arrayEmpresa
import com.jallatix.anteacheckin_ct.Objetos.cifEmpresa
import com.jallatix.anteacheckin_ct.Objetos.codigoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.emailEmpresa
import com.jallatix.anteacheckin_ct.Objetos.empresaId
import com.jallatix.anteacheckin_ct.Objetos.logoEmpresa
import com.jallatix.anteacheckin_ct.Objetos.mensajeActualizaEmpresa
import com.jallatix.anteacheckin_ct.Objetos.mensajeCambioPass
import com.jallatix.anteacheckin_ct.Objetos.mensajeError
import com.jallatix.anteacheckin_ct.Objetos.mensajeRegistroUsuario
import com.jallatix.anteacheckin_ct.Objetos.nombreEmpresa
import com.jallatix.anteacheckin_ct.Objetos.passAdmin
import java.io.ByteArrayInputStream
import java.io.StringReader
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.InputSource

class WSEmpresa : AsyncTask<String, Void, String> {

    val NAMESPACE = "http://tempuri.org/"

    private lateinit var activity: Context
    private lateinit var metodo: String
    private lateinit var subMetodo: String

    constructor(activity: Context, metodo: String, subMetodo: String) {
        this.activity = activity
        this.metodo = metodo
        this.subMetodo = subMetodo
    }


    override fun onPreExecute() {
    }


    override fun doInBackground(vararg valores: String): String? {
        if (this.metodo.equals("LoginEmpresa")) {
            loginEmpresa(valores)
        } else if (this.metodo.equals("CambioPass")) {
            cambioPass(valores)
        } else if (this.metodo.equals("RegistroUsuario")) {
            registroAccesoUsuario(valores)
        } else if (this.metodo.equals("ComprobarPass")) {
            compruebaPassAdmin(valores)
        } else if (this.metodo.equals("actualizaEmpresa")) {
            actualizaEmpresa(valores)
        } else if (this.metodo.equals("ObtenerLogo")) {
            obtenerLogo(valores)
        } else if (this.metodo.equals("ObtenerEmpleados")) {
            obtenerEmpleadosAlta(valores)
        }
        return null
    }

    private fun loginEmpresa(valores: Array<out String>) {
        arrayEmpresa = null
        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "Empresa_Login")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("usuario", valores[0])
            request.addProperty("clave", valores[1])

            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}Empresa_Login", envelope)
            val xmlResponse = transporte.responseDump
            arrayEmpresa = getFullNameFromXml(xmlResponse, "anyType") as ArrayList<String>

        }catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    private fun actualizaEmpresa(valores: Array<out String>) {

        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "Empresa_ActualizarDatos")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("cifEmpresa", valores[0])
            request.addProperty("nombreEmpresa", valores[1])
            request.addProperty("emailEmpresa", valores[2])
            request.addProperty("logoEmpresa", valores[3])


            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}Empresa_ActualizarDatos", envelope)
            val xmlResponse = transporte.responseDump
            mensajeActualizaEmpresa = getFullNameFromXmlString(xmlResponse, "Empresa_ActualizarDatosResponse")

        } catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    private fun obtenerLogo(valores: Array<out String>) {


        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "Empresa_ObtenerLogo")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("cifEmpresa", valores[0])


            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}Empresa_ObtenerLogo", envelope)
            val xmlResponse = transporte.responseDump
            logoEmpresa = getFullNameFromXmlArrayBinary(xmlResponse, "Empresa_ObtenerLogoResponse")

        } catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    private fun cambioPass(valores: Array<out String>) {
        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "Empresa_CambiarPassword")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("idEmpresa", valores[0])
            request.addProperty("claveActual", valores[1])
            request.addProperty("claveNueva", valores[2])

            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}Empresa_CambiarPassword", envelope)
            val xmlResponse = transporte.responseDump
            mensajeCambioPass = getFullNameFromXmlString(xmlResponse, "Empresa_CambiarPasswordResponse")

        } catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    private fun registroAccesoUsuario(valores: Array<out String>) {
        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "RegistroUsuario_Login_RegistrosPorUsuario")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("nifUsuario", valores[0])
            request.addProperty("passUsuario", valores[1])
            request.addProperty("idEmpresa", valores[2])

            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}RegistroUsuario_Login_RegistrosPorUsuario", envelope)
            val xmlResponse = transporte.responseDump
            mensajeRegistroUsuario = getFullNameFromXmlString(xmlResponse, "RegistroUsuario_Login_RegistrosPorUsuarioResponse")

        } catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    private fun compruebaPassAdmin(valores: Array<out String>){
        passAdmin = false
        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "Empresa_CompruebaClave")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("usuario", valores[0])
            request.addProperty("clave", valores[1])

            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}Empresa_CompruebaClave", envelope)
            val xmlResponse = transporte.responseDump
            passAdmin = getFullNameFromXmlBoolean(xmlResponse, "Empresa_CompruebaClaveResponse")

        } catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    private fun obtenerEmpleadosAlta(valores: Array<out String>){
        arrayEmpleado = null
        try {
            //Se puede crear el objeto con parámetros si es nuestro caso
            val request = SoapObject(NAMESPACE, "Usuario_DevuelveUsuariosAlta")

            //Estos objetos enviamos al servicio (si es el caso pues si no no hace falta pasar parámetros)
            request.addProperty("cifEmpresa", valores[0])


            //Objeto envelope para el envio de datos con la versión de SOAP adecuada.
            //SoapEnvelope.VER11 indica que se utiliza la versión SOAP 1.1
            val envelope =
                SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.setOutputSoapObject(request)//añadimos el objeto SoapObject al envelope

            envelope.dotNet = true //Si el servicio es codigo C#
            envelope.implicitTypes = false

            val transporte = HttpTransportSE(
                URL_WS_ANTEACHECKIN
            )
            transporte.debug = true
            transporte.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>")

            transporte.call("${NAMESPACE}Usuario_DevuelveUsuariosAlta", envelope)
            val xmlResponse = transporte.responseDump
            arrayEmpleado = getEmpleadosFromXml(xmlResponse, "anyType") as ArrayList<Empleado>

        } catch (ex: Exception) {//Si la llamada falla (sin conexión a Internet, tiempo agotado, error del servidor) se guarda el mensaje de error
            mensajeError = "No tiene conexión a Internet."
            Log.e(ContentValues.TAG, "Error: " + ex.message)
        }

    }

    @Throws(Exception::class)
    fun loadXMLString(response: String): Document {
        val dbf: DocumentBuilderFactory = DocumentBuilderFactory.newInstance()
        val db: DocumentBuilder = dbf.newDocumentBuilder()
        return db.parse(InputSource(StringReader(response)))
    }

    fun getFullNameFromXml(response: String, tagName: String): List<String> {
        val domResponse: Document = loadXMLString(response)
        val nodeList: NodeList = domResponse.getElementsByTagName(tagName)
        val nodeCount = nodeList.length

        val output: MutableList<String> = ArrayList(nodeCount)

        if (nodeList.length > 0) {
            for (i in 0 until nodeCount) {
                output.add(nodeList.item(i).getTextContent())
            }
        }
        return output
    }

    fun getEmpleadosFromXml(response: String, tagName: String): List<Empleado> {
        val domResponse: Document = loadXMLString(response)
        val nodeList: NodeList = domResponse.getElementsByTagName(tagName)
        val nodeCount = nodeList.length

        val output: MutableList<Empleado> = ArrayList(nodeCount)


        if (nodeList.length > 0) {
            for (i in 0 until nodeCount) {
                val userId = nodeList.item(i).getChildNodes().item(0).getChildNodes().item(0).getTextContent()
                val nombre = nodeList.item(i).getChildNodes().item(1).getChildNodes().item(0).getTextContent()
                val nif = nodeList.item(i).getChildNodes().item(2).getChildNodes().item(0).getTextContent()

                output.add(Empleado(Integer.parseInt(userId), nombre, nif, false))
            }
        }
        return output
    }

    fun getFullNameFromXmlString(response: String, tagName: String): String {
        val domResponse: Document = loadXMLString(response)
        val nodeList: NodeList = domResponse.getElementsByTagName(tagName)
        var output: String = ""
        if (nodeList.length > 0) {
            output = nodeList.item(0).getTextContent()
        }
        return output
    }

    fun getFullNameFromXmlArrayBinary(response: String, tagName: String): ByteArray {
        val domResponse: Document = loadXMLString(response)
        val nodeList: NodeList = domResponse.getElementsByTagName(tagName)
        var output: ByteArray = ByteArray(1000)
        if (nodeList.length > 0) {
            output = Base64.decode(nodeList.item(0).getTextContent(), Base64.DEFAULT);
        }
        return output
    }

    fun getFullNameFromXmlBoolean(response: String, tagName: String): Boolean {

        val domResponse: Document = loadXMLString(response)
        val nodeList: NodeList = domResponse.getElementsByTagName(tagName)

        val valueString: String = nodeList.item(0).getTextContent()
        return valueString.toBoolean()

    }


    override fun onPostExecute(result: String?) {

        if (this.metodo.equals("LoginEmpresa")) {
            if (arrayEmpresa == null || arrayEmpresa!!.size <= 0) {
                val miToast = AlertDialog.Builder(activity)
                if (mensajeError.isNotEmpty()){//Hay mensaje de error
                    miToast.setTitle("Error acceso")
                    miToast.setMessage("No tiene conexión a Internet")
                } else {
                    miToast.setTitle("Datos incorrectos")
                    miToast.setMessage("Los datos introducidos no son válidos.")
                }
                //Creamos  la alerta
                miToast.setCancelable(true)
                miToast.create().show()
                mensajeError=""
            } else {
                empresaId = arrayEmpresa!![0]
                cifEmpresa = arrayEmpresa!![1]
                nombreEmpresa = arrayEmpresa!![2]
                emailEmpresa = arrayEmpresa!![3]
                codigoEmpresa = arrayEmpresa!![4]

                //Actualizamos la BD local con la última empresa trabajando
                val bd: SQLiteBD = SQLiteBD(activity, null, null, SQLiteBD.DATABASE_VERSION)
                val idEmpresaLocal = bd.readEmpresa(empresaId)
                if (idEmpresaLocal.size == 0) {
                    bd.insertEmpresa(
                        Empresa(
                            1,
                            empresaId,
                            nombreEmpresa,
                            cifEmpresa,
                            emailEmpresa,
                            logoEmpresa,
                            codigoEmpresa
                        )
                    )
                }


                if (arrayEmpresa!![5].isEmpty()) {//Pass ==""
                    val intent = Intent(activity, ChangePassword::class.java)
                    startActivity(activity, intent, null)
                } else {
                    val intent = Intent(activity, MainAccesoEmpleados::class.java)
                    startActivity(activity, intent, null)
                }
            }


        } else if (this.metodo.equals("RegistroUsuario")) {

            if (mensajeError.isNotEmpty()){

                val miToast = AlertDialog.Builder(activity)
                miToast.setTitle("Error registro")
                miToast.setMessage("No tiene conexión a Internet")
                //Creamos  la alerta
                miToast.setCancelable(true)
                miToast.create().show()

                mensajeError=""
            }
            else if (mensajeRegistroUsuario.isNotEmpty()){
                var miToast = AlertDialog.Builder(activity)
                if (mensajeRegistroUsuario.contains("insertada correctamente.")){
                    val posicion1=mensajeRegistroUsuario.indexOf(".")+ 1
                    val mensajePrincipal=mensajeRegistroUsuario.substring(0,posicion1)

                    //Quitar la palabra registro insertado correctmanete en el caso de registros positivos
                    var last: String
                    last = if (posicion1 <= mensajeRegistroUsuario.length){
                        mensajeRegistroUsuario.substring(posicion1,mensajeRegistroUsuario.length)
                    }else{
                        mensajeRegistroUsuario.substring(posicion1-1,mensajeRegistroUsuario.length-1)
                    }

                    miToast.setTitle(last)
                    miToast.setMessage(mensajePrincipal)
                }else{
                    miToast.setTitle("Registro de Acceso")
                    miToast.setMessage(mensajeRegistroUsuario)
                }

                miToast.setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, which ->
                    (activity as MainAccesoEmpleados).txt_CIF!!.setText("")
                    (activity as MainAccesoEmpleados).txt_PASS!!.setText("")
                })

                //Creamos  la alerta
                miToast.setCancelable(false)
                miToast.create().show()
            }

        } else if (this.metodo.equals("ObtenerLogo")) {

            if (mensajeError.isNotEmpty()){

                val miToast = AlertDialog.Builder(activity)
                miToast.setTitle("Error registro")
                miToast.setMessage("No tiene conexión a Internet")
                //Creamos  la alerta
                miToast.setCancelable(true)
                miToast.create().show()

                mensajeError=""
            }
            else{
                //Insertar el logo en la BD local
                val bd: SQLiteBD = SQLiteBD(activity, null, null, SQLiteBD.DATABASE_VERSION)
                bd.updateLogoEmpresa(logoEmpresa)

                //Mostramos el logo en el cabecero de la pagina principal
                val listLogo = bd.readEmpresaUltima()
                if (listLogo.isNotEmpty() && listLogo[0].logoEmpresa.size != 0) {
                    (activity as MainAccesoEmpleados).imagen3!!.setImageBitmap(
                        ByteArrayToBitmap(listLogo[0].logoEmpresa)
                    )
                    (activity as MainAccesoEmpleados).logoEmpresaMenu1!!.setImageBitmap(
                        ByteArrayToBitmap(listLogo[0].logoEmpresa)
                    )
                }
            }

        } else if (this.metodo.equals("actualizaEmpresa")) {



            if (mensajeError.isNotEmpty()){

                val miToast = AlertDialog.Builder(activity)
                miToast.setTitle("Error registro")
                miToast.setMessage("No tiene conexión a Internet")
                //Creamos  la alerta
                miToast.setCancelable(true)
                miToast.create().show()

                mensajeError=""
            }
            else{

                val bd: SQLiteBD = SQLiteBD(activity, null, null, SQLiteBD.DATABASE_VERSION)
                bd.updateEmpresa(nombreEmpresa, emailEmpresa, logoEmpresa)

                val listLogo = bd.readEmpresaUltima()
                if (listLogo[0].logoEmpresa.size != 0) {
                    (activity as ConfiguracionActivity).foto_gallery!!.setImageBitmap(
                        ByteArrayToBitmap(listLogo[0].logoEmpresa)
                    )
                }

                (activity as ConfiguracionActivity).onBackPressed()
            }

        } else if (this.metodo.equals("ComprobarPass")) {
            if (this.subMetodo.equals("cambiarPass")) {
                if (passAdmin) {
                    val intent = Intent(activity, ChangePassword::class.java)
                    startActivity(activity, intent, null)
                } else {
                    val miToast = AlertDialog.Builder(activity)
                    miToast.setTitle("Error cambio contraseñña")
                    if (mensajeError.isNotEmpty()){//Hay mensaje de error
                        miToast.setMessage("No tiene conexión a Internet")
                    } else {
                        miToast.setMessage("La clave introducida no es válida.")
                    }
                    //Creamos  la alerta
                    miToast.setCancelable(true)
                    miToast.create().show()
                    mensajeError=""
                }

            } else if (this.subMetodo.equals("cerrarSesion")) {
                if (passAdmin) {
                    //Borramos empresa de la BD local
                    val bd: SQLiteBD = SQLiteBD(activity, null, null, SQLiteBD.DATABASE_VERSION)
                    if (bd.deleteEmpresa("1")) {
                        val intent = Intent(activity, MainActivity::class.java)
                        startActivity(activity, intent, null)
                    }
                } else {
                    val miToast = AlertDialog.Builder(activity)
                    miToast.setTitle("Datos incorrectos")
                    miToast.setMessage("La clave introducida no es válida.")
                    //Creamos  la alerta
                    miToast.setCancelable(true)
                    miToast.create().show()
                    mensajeError=""
                }

            } else if (this.subMetodo.equals("configuracion")) {

                if (passAdmin) {
                    val intent = Intent(activity, ConfiguracionActivity::class.java)
                    startActivity(activity, intent, null)
                } else {
                    val miToast = AlertDialog.Builder(activity)
                    miToast.setTitle("Datos incorrectos")
                    miToast.setMessage("Los datos introducidos no son válidos.")
                    //Creamos  la alerta
                    miToast.setCancelable(true)
                    miToast.create().show()
                    mensajeError=""
                }

            } else if (this.subMetodo.equals("listadoEmpleados")) {

                if (passAdmin) {
                    val intent = Intent(activity, ListadoEmpleadosActivity::class.java)
                    startActivity(activity, intent, null)
                } else {
                    val miToast = AlertDialog.Builder(activity)
                    miToast.setTitle("Datos incorrectos")
                    miToast.setMessage("Los datos introducidos no son válidos.")
                    //Creamos  la alerta
                    miToast.setCancelable(true)
                    miToast.create().show()
                    mensajeError=""
                }
            }
        }
        else if (this.metodo.equals("ObtenerEmpleados")) {

            if (arrayEmpleado != null && arrayEmpleado!!.size > 0) {

                mRecyclerView = (activity as ListadoEmpleadosActivity).findViewById<RecyclerView>(R.id.lvEmpleado)!!.apply {
                    this.removeAllViews()
                    // use this setting to improve performance if you know that changes
                    // in content do not change the layout size of the RecyclerView
                    setHasFixedSize(false)

                    // use a linear layout manager
                    layoutManager = LinearLayoutManager(activity)

                    // specify an adapter
                    mAdapter =
                        ItemArrayAdapterEmpleados(
                            arrayEmpleado!!,
                            activity
                        )
                    adapter = mAdapter
                }

                (activity as ListadoEmpleadosActivity).findViewById<TextView>(R.id.lblContador)!!.text =
                    "Total: " + arrayEmpleado!!.size.toString()
            }
            if (mensajeError.isNotEmpty()){
                val miToast = AlertDialog.Builder(activity)
                miToast.setTitle("Error acceso")
                miToast.setMessage("No tiene conexión a Internet")
                //Creamos  la alerta
                miToast.setCancelable(true)
                miToast.create().show()
                mensajeError=""
            }
        }

    }

    //Convertir Logo de bytes a Bitmap
    fun ByteArrayToBitmap(byteArray: ByteArray): Bitmap {
        val arrayInputStream = ByteArrayInputStream(byteArray)
        return BitmapFactory.decodeStream(arrayInputStream)
    }

}
