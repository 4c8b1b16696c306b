/*
 * Keeps the app's local SQLite data in three tables: company details with a logo blob,
 * configuration clauses keyed by id, and pairs of NIF and identifier. The companion object holds
 * the table and column names and the CREATE statements. onCreate, onUpgrade and the error path of
 * each read method all run those same IF NOT EXISTS statements, so a missing table is created
 * empty. Every method opens the writable database through the helper, so the first call creates
 * the file and the tables. Each read method returns an ArrayList with at most one object, built
 * from the first matching row, or the last row for readEmpresaUltima.
 */
package com.jallatix.anteacheckin_ct.BDLocal

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.jallatix.anteacheckin_ct.Objetos.Configuracion
import com.jallatix.anteacheckin_ct.Objetos.Empresa
import com.jallatix.anteacheckin_ct.Objetos.Identificacion

import java.util.ArrayList

/**
 * The superclass is opened with DATABASE_NAME and DATABASE_VERSION from the companion object and
 * with no cursor factory.
 */
class SQLiteBD(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int)
    : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION)  {

    companion object {
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database file.
         * Lowering it calls onDowngrade, which here forwards to onUpgrade.
         */
        val DATABASE_VERSION: Int = 1
        val DATABASE_NAME: String = "jallatixCheckInCT.bd"
        //TABLA DE DATOS DE EMPRESA
        val TABLE_EMPRESA: String = "empresa"
        /**
         * _id is an INTEGER PRIMARY KEY, so SQLite fills it with the next rowid when insertEmpresa
         * leaves it out. updateEmpresa and updateLogoEmpresa address only the row whose _id is 1.
         */
        val COLUM_ID: String = "_id"
        val COLUM_EMPRESAID: String = "empresaId"
        val COLUM_NOMBREEMPRESA: String = "nombreEmpresa"
        val COLUM_CIFEMPRESA: String = "cifEmpresa"
        val COLUM_EMAIL: String = "email"
        val COLUM_LOGO: String = "logoEmpresa"
        val COLUM_CODIGOEMPRESA: String = "codigoEmpresa"
        private val SQL_CREATE_EMPRESA: String = "CREATE TABLE IF NOT EXISTS " + TABLE_EMPRESA + " (" + COLUM_ID + " INTEGER PRIMARY KEY," + COLUM_EMPRESAID +
                " TEXT," + COLUM_NOMBREEMPRESA + " TEXT," + COLUM_CIFEMPRESA + " TEXT," + COLUM_EMAIL + " TEXT," + COLUM_LOGO +
                " BLOB," + COLUM_CODIGOEMPRESA + " TEXT)"
        //TABLA DE DATOS DE CONFIGURACION
        val TABLE_CONFIGURACION: String = "configuracion"
        /**
         * This is the same "_id" text as COLUM_ID, which is why deleteConfiguracion and
         * readConfiguracion can use COLUM_ID on this table.
         */
        val COLUM_ID_CONFIG: String = "_id"
        val COLUM_CLAUSULA: String = "clausula"
        private val SQL_CREATE_CONFIGURACION: String = "CREATE TABLE IF NOT EXISTS " + TABLE_CONFIGURACION + " (" + COLUM_ID_CONFIG +
                " INTEGER PRIMARY KEY," + COLUM_CLAUSULA + " TEXT )"
        //TABLA DE DATOS DE IDENTIFICACION
        val TABLE_IDENTIFICACION = "identificacion"
        /**
         * The identificacion table has no primary key or unique constraint, so the same NIF or
         * identifier can be stored in more than one row.
         */
        val COLUM_NIF: String = "_nif"
        val COLUM_IDEN: String = "identificador"
        private val SQL_CREATE_IDENTIFICACION = "CREATE TABLE IF NOT EXISTS " + TABLE_IDENTIFICACION + " (" + COLUM_NIF + " TEXT, "  + COLUM_IDEN + " TEXT)"
    }
    /**
     * The helper calls this once, when the database file is first created.
     */
    override  fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_EMPRESA)
        db.execSQL(SQL_CREATE_CONFIGURACION)
        db.execSQL(SQL_CREATE_IDENTIFICACION)
    }

    /**
     * The if branch runs only when both versions are 1, and onCreate then runs the same three
     * statements again. Each statement uses IF NOT EXISTS, so repeating it leaves existing tables
     * and rows as they are and adds only the tables that are missing.
     */
    override public fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if(oldVersion == 1 && newVersion == 1){
            db.execSQL(SQL_CREATE_EMPRESA)
            db.execSQL(SQL_CREATE_CONFIGURACION)
            db.execSQL(SQL_CREATE_IDENTIFICACION)
        }
        onCreate(db)
    }

    /**
     * Without this override the helper throws when the stored version is higher than
     * DATABASE_VERSION. Here missing tables are created instead, and the helper then records the
     * lower version.
     */
    override public fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db,oldVersion,newVersion)
    }

    //COMPROBAR SI EXISTE UNA TABLA
    fun isTableExists(nombreTabla: String): Boolean {
        // sqlite_master also lists indexes and triggers under the name of the table they belong
        // to, so DISTINCT folds them into one row. Any row count above zero gives true.
        var mDatabase: SQLiteDatabase = getWritableDatabase()
        val cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                arrayOf(nombreTabla))
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close()
                return true
            }
            cursor.close()
        }
        return false
    }

    //EMPRESA
    @Throws(SQLiteConstraintException::class)
    fun insertEmpresa(empresa : Empresa) : Boolean{
        // _id is left out, so SQLite assigns it. insert() reports a failure by returning -1 rather
        // than by throwing, and this method returns true in every case.
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        var contentValues = ContentValues()
        contentValues.put(COLUM_EMPRESAID,empresa.empresaId)
        contentValues.put(COLUM_NOMBREEMPRESA,empresa.nombre)
        contentValues.put(COLUM_CIFEMPRESA,empresa.cif)
        contentValues.put(COLUM_EMAIL,empresa.email)
        contentValues.put(COLUM_LOGO,empresa.logoEmpresa)
        contentValues.put(COLUM_CODIGOEMPRESA,empresa.codigoEmpresa)
        sqLiteDatabase.insert(TABLE_EMPRESA,null,contentValues)
        return true
    }

    @Throws(SQLiteConstraintException::class)
    fun deleteEmpresa(empresaId : String) : Boolean{
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        // The argument is compared with _id, not with empresaId. Because _id has integer affinity,
        // the bound text "3" matches the stored key 3. Returns true when at least one row was
        // removed.
        return sqLiteDatabase.delete(TABLE_EMPRESA,COLUM_ID + "=?",arrayOf(empresaId)) > 0
    }

    fun readEmpresa(empresaId : String) : ArrayList<Empresa> {
        val empresas = ArrayList<Empresa>()
        val db = this.writableDatabase
        var cursor: Cursor

        // If the query throws SQLiteException, for example because the empresa table is missing,
        // the catch creates the table and returns an empty list, so the caller gets no exception.
        try {
            cursor = db!!.rawQuery(
                    "select * from " + TABLE_EMPRESA + " WHERE " + COLUM_EMPRESAID + "=?",
                    arrayOf(empresaId)
            )
        } catch (e: SQLiteException) {
            db!!.execSQL(SQL_CREATE_EMPRESA)
            return ArrayList()
        }

        // Only the first matching row becomes an Empresa, so the list holds zero or one item even
        // when several rows share the same empresaId.
        if (cursor.moveToFirst()) {
            // _id is read as text and then parsed, so a stored 7 comes back as "7" and becomes 7.
            val _id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUM_ID)))
            val _empresaId = cursor.getString(cursor.getColumnIndex(COLUM_EMPRESAID))
            val _nombreEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_NOMBREEMPRESA))
            val _cifEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_CIFEMPRESA))
            val _email = cursor.getString(cursor.getColumnIndex(COLUM_EMAIL))
            // A NULL logo column gives a null blob here.
            val blob = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUM_LOGO))
            val _codigoEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_CODIGOEMPRESA))
            empresas.add(Empresa(_id, _empresaId, _nombreEmpresa, _cifEmpresa, _email, blob, _codigoEmpresa))
        }
        cursor.close()
        return  empresas
    }
    /**
     * Follows the same path as readEmpresa, but the argument is matched against _id. For example,
     * "1" finds the row that updateEmpresa edits.
     */
    fun readEmpresaId(Id : String) : ArrayList<Empresa> {
        val empresas = ArrayList<Empresa>()
        val db = this.writableDatabase
        var cursor: Cursor

        try {
            cursor = db!!.rawQuery(
                    "select * from " + TABLE_EMPRESA + " WHERE " + COLUM_ID + "=?",
                    arrayOf(Id)
            )
        } catch (e: SQLiteException) {
            db!!.execSQL(SQL_CREATE_EMPRESA)
            return ArrayList()
        }

        if (cursor.moveToFirst()) {
            val _id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUM_ID)))
            val _empresaId = cursor.getString(cursor.getColumnIndex(COLUM_EMPRESAID))
            val _nombreEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_NOMBREEMPRESA))
            val _cifEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_CIFEMPRESA))
            val _email = cursor.getString(cursor.getColumnIndex(COLUM_EMAIL))
            val blob = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUM_LOGO))
            val _codigoEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_CODIGOEMPRESA))
            empresas.add(Empresa(_id, _empresaId, _nombreEmpresa, _cifEmpresa, _email, blob, _codigoEmpresa))
        }

        cursor.close()
        return  empresas
    }
    /**
     * The query has no WHERE clause and no ORDER BY, so moveToLast takes whichever row the query
     * returns last. An empty table gives an empty list.
     */
    fun readEmpresaUltima() : ArrayList<Empresa> {
        val empresas = ArrayList<Empresa>()
        val db = this.writableDatabase
        var cursor: Cursor

        try {
            cursor = db!!.rawQuery(
                    "select * from "+TABLE_EMPRESA,
                    null
            )
        } catch (e: SQLiteException) {
            db!!.execSQL(SQL_CREATE_EMPRESA)
            return ArrayList()
        }

        if (cursor.moveToLast()) {
            val _id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUM_ID)))
            val _empresaId = cursor.getString(cursor.getColumnIndex(COLUM_EMPRESAID))
            val _nombreEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_NOMBREEMPRESA))
            val _cifEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_CIFEMPRESA))
            val _email = cursor.getString(cursor.getColumnIndex(COLUM_EMAIL))
            val blob = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUM_LOGO))
            val _codigoEmpresa = cursor.getString(cursor.getColumnIndex(COLUM_CODIGOEMPRESA))
            empresas.add(Empresa(_id, _empresaId, _nombreEmpresa, _cifEmpresa, _email, blob, _codigoEmpresa))
        }

        cursor.close()
        return  empresas
    }
    /**
     * Writes name, email and logo only into the row whose _id is 1, leaving other rows unchanged.
     * The method returns true whatever update() reports, including when no row has _id 1.
     */
    @Throws(SQLiteConstraintException::class)
    fun updateEmpresa(nombreE : String, emailE : String, logo : ByteArray) : Boolean{
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        val contentValues = ContentValues()
        contentValues.put(COLUM_NOMBREEMPRESA,nombreE)
        contentValues.put(COLUM_EMAIL,emailE)
        contentValues.put(COLUM_LOGO,logo)
        sqLiteDatabase.update(TABLE_EMPRESA, contentValues, "_id = 1", null)
        return true
    }
    /**
     * Targets the same _id 1 row as updateEmpresa but changes only the logo column, keeping the
     * stored name and email.
     */
    @Throws(SQLiteConstraintException::class)
    fun updateLogoEmpresa(logo : ByteArray) : Boolean{
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        val contentValues = ContentValues()
        contentValues.put(COLUM_LOGO,logo)
        sqLiteDatabase.update(TABLE_EMPRESA, contentValues, "_id = 1", null)
        return true
    }

    //CONFIGURACION
    @Throws(SQLiteConstraintException::class)
    fun insertConfiguracion(config : Configuracion) : Boolean{
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        var contentValues = ContentValues()
        // The _id is set from config.id instead of letting SQLite assign it. A duplicate id makes
        // insert() return -1 instead of throwing, and this method then returns false.
        contentValues.put(COLUM_ID,config.id)
        contentValues.put(COLUM_CLAUSULA,config.clausula)
        // With _id supplied, a successful insert returns a rowid equal to config.id. For example,
        // id 2 returns 2, and the method returns true.
        return sqLiteDatabase.insert(TABLE_CONFIGURACION,null,contentValues) != -1L
    }

    @Throws(SQLiteConstraintException::class)
    fun deleteConfiguracion(configId : String) : Boolean{
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        // The match is on the configuration's _id. For example, "2" removes the row inserted with
        // id 2, and the method returns true only if a row was removed.
        return sqLiteDatabase.delete(TABLE_CONFIGURACION,COLUM_ID + "=?",arrayOf(configId)) > 0
    }

    fun readConfiguracion(clausula : String) : ArrayList<Configuracion> {
        val configuraciones = ArrayList<Configuracion>()
        val db = this.writableDatabase
        var cursor: Cursor

        try {
            cursor = db!!.rawQuery(
                    "select * from " + TABLE_CONFIGURACION + " WHERE " + COLUM_CLAUSULA + "=?",
                    arrayOf(clausula)
            )
        } catch (e: SQLiteException) {
            db!!.execSQL(SQL_CREATE_CONFIGURACION)
            return ArrayList()
        }

        // The clause text must match exactly, and only the first matching row is returned.
        if (cursor.moveToFirst()) {
            val id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COLUM_ID)))
            val clau = cursor.getString(cursor.getColumnIndex(COLUM_CLAUSULA))
            configuraciones.add(Configuracion(id,clau))
        }

        cursor.close()
        return  configuraciones
    }

    //IDENTIFICACION
    @Throws(SQLiteConstraintException::class)
    fun insertIdentificacion(ident : Identificacion) : Boolean{
        // The table has no constraint, so inserting the same pair twice adds a second row. The
        // method returns true whatever insert() reports.
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        var contentValues = ContentValues()
        contentValues.put(COLUM_NIF,ident.nif)
        contentValues.put(COLUM_IDEN,ident.identificador)
        sqLiteDatabase.insert(TABLE_IDENTIFICACION,null,contentValues)
        return true
    }

    @Throws(SQLiteConstraintException::class)
    fun deleteIdentificacion(ident : String) : Boolean{
        val sqLiteDatabase: SQLiteDatabase = getWritableDatabase()
        // Removes every row carrying this identifier, duplicates included. Returns true when at
        // least one row was removed.
        return sqLiteDatabase.delete(TABLE_IDENTIFICACION,COLUM_IDEN + "=?",arrayOf(ident)) > 0
    }

    fun readIdentificacion(ident : String) : ArrayList<Identificacion> {
        val iden = ArrayList<Identificacion>()
        val db = this.writableDatabase
        var cursor: Cursor

        // On SQLiteException the catch recreates the identificacion table and the method returns
        // an empty list.
        try {
            cursor = db!!.rawQuery(
                    "select * from " + TABLE_IDENTIFICACION + " WHERE " + COLUM_IDEN + "=?",
                    arrayOf(ident)
            )
        } catch (e: SQLiteException) {
            db!!.execSQL(SQL_CREATE_IDENTIFICACION)
            return ArrayList()
        }

        // Only the first row with this identifier is read, so among duplicates the first one found
        // decides which NIF is returned.
        if (cursor.moveToFirst()) {
            val nif = cursor.getString(cursor.getColumnIndex(COLUM_NIF))
            val identificador = cursor.getString(cursor.getColumnIndex(COLUM_IDEN))
            iden.add(Identificacion(nif, identificador))
        }

        cursor.close()
        return  iden
    }

    /**
     * Looks up a row by NIF instead of by identifier, using the same error path and the same
     * single-row read as readIdentificacion.
     */
    fun readNif(nif : String) : ArrayList<Identificacion> {
        val iden = ArrayList<Identificacion>()
        val db = this.writableDatabase
        var cursor: Cursor

        try {
            cursor = db!!.rawQuery(
                    "select * from " + TABLE_IDENTIFICACION + " WHERE " + COLUM_NIF + "=?",
                    arrayOf(nif)
            )
        } catch (e: SQLiteException) {
            db!!.execSQL(SQL_CREATE_IDENTIFICACION)
            return ArrayList()
        }

        // Duplicate NIFs are possible, so the first row the query returns decides which
        // identificador comes back.
        if (cursor.moveToFirst()) {
            val _nif = cursor.getString(cursor.getColumnIndex(COLUM_NIF))
            val identificador = cursor.getString(cursor.getColumnIndex(COLUM_IDEN))
            iden.add(Identificacion(_nif, identificador))
        }

        cursor.close()
        return  iden
    }
}
