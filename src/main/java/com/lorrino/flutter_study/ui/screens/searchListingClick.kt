/*
 * Builds a click callback: kind "service" calls onOpenService, every other kind calls onOpenWish,
 * both with the id.
 */
package com.lorrino.flutter_study.ui.screens

internal fun searchListingClick(
    onOpenService: (String) -> Unit,
    onOpenWish: (String) -> Unit,
    x: SListing,
): () -> Unit = { if (x.kind == "service") onOpenService(x.id) else onOpenWish(x.id) }
