package de.rensavio.android.ddd.activity

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.v

internal class ItemsScrollListener2(
    private val activity: ItemsActivity,
    context: Context
) : v(context) {

    override fun d() {
        with(activity) {
            val layoutManager = layoutManager.value as LinearLayoutManager
            // position of the first completely visible child, or -1
            val position =
                layoutManager.R0(0, layoutManager.y(), true, false)
                    ?.let(RecyclerView.m::H) ?: -1
            // Both a positive a and a position past index 0 are required, so the fallback -1 and
            // the very first row both pass false.
            binding.appBarLayout.c(this@ItemsScrollListener2.a > 0 && position > 0)
        }
    }

    override fun j(): Int = -1
}
