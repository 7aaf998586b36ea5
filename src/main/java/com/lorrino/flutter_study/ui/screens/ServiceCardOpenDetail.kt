/*
 * A callable object that opens a card's detail by passing its cardId.
 */
package com.lorrino.flutter_study.ui.screens

internal class ServiceCardOpenDetail(private val onOpenDetail: (String) -> Unit, private val card: SvcCard) : () -> Unit {
  override fun invoke() {
    this.openDetail()
  }

    fun openDetail() {
		onOpenDetail(card.cardId)
    }
}
