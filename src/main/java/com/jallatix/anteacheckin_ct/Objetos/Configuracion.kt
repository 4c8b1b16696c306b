/*
 * Holds one configuration row; MainActivity stores Configuracion(1, "1") after the privacy clause
 * is accepted.
 */
package com.jallatix.anteacheckin_ct.Objetos

class Configuracion(val id: Int, val clausula: String) {}
