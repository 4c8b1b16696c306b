/*
 * Read-only holder for a stored company row. obtenerEmpresa copies every field except id into the
 * package-level variables. The constructor takes empresaId second, before nombre.
 */
package com.jallatix.anteacheckin_ct.Objetos

class Empresa(id: Int, empresaId: String, nombre: String, cif: String, email: String, logoEmpresa: ByteArray, codigoEmpresa: String) {

    val id = id
    val nombre = nombre
    val cif = cif
    val email = email
    val empresaId = empresaId
    val logoEmpresa = logoEmpresa
    val codigoEmpresa = codigoEmpresa
}
