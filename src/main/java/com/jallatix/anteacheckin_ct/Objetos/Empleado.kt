/*
 * Read-only holder for an employee's id, name, NIF and huella flag, all set at construction.
 */
package com.jallatix.anteacheckin_ct.Objetos

class Empleado(id: Int, nombre: String, nif: String, huella: Boolean) {

    val id = id
    val nombre = nombre
    val nif = nif
    val huella = huella
}
