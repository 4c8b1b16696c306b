package com.jallatix.anteacheckin_ct

import androidx.recyclerview.widget.RecyclerView

// RecyclerView, es la vista que contendrá los ítems
var mRecyclerView: RecyclerView? = null
// La clase del Adapter
var mAdapter: ItemArrayAdapterEmpleados? = null
