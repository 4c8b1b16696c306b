/*
 * Package-level mutable state shared by the screens: the web service URL, message strings, the
 * employee list and the current company fields that obtenerEmpresa fills from the local database.
 */
package com.jallatix.anteacheckin_ct.Objetos

var mensajeRegistroUsuario = ""
var mensajeCambioPass = ""
var URL_WS_ANTEACHECKIN = "https://www.company.example/WebService/AccesoDatos.asmx"
var mensajeActualizaEmpresa = ""
var mensajeError = ""
var passAdmin = false
var arrayEmpleado : ArrayList<Empleado>? = null
var arrayEmpresa : ArrayList<String>?= null
var empresaId = ""
var nombreEmpresa = ""
var cifEmpresa = ""
var emailEmpresa = ""
var logoEmpresa : ByteArray = ByteArray(0)
var codigoEmpresa = ""
