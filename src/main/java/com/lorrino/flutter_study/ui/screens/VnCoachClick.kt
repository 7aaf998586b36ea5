/*
 * Wraps onOpenCoach into a no-argument click lambda bound to this coach's id.
 */
package com.lorrino.flutter_study.ui.screens

internal fun vnCoachClick(onOpenCoach: (String) -> Unit, coach: VnCoach): () -> Unit =
    { onOpenCoach(coach.id) }
