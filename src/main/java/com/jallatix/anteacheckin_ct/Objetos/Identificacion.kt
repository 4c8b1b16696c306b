/*
 * Pairs a NIF with an identificador string; neither can change after construction.
 */
package com.jallatix.anteacheckin_ct.Objetos

class Identificacion(nif: String, identificador: String) {

    val nif = nif
    val identificador = identificador
}
