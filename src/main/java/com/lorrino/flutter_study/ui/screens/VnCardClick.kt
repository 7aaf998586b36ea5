/*
 * Captures the card so the returned lambda calls onOpenCard with its cardId.
 */
package com.lorrino.flutter_study.ui.screens

internal fun vnCardClick(onOpenCard: (String) -> Unit, card: VnCardBrief): () -> Unit =
    { onOpenCard(card.cardId) }
