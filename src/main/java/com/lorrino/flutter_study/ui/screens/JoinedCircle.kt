/*
 * Holds a circle's id, display names and a role label.
 */
package com.lorrino.flutter_study.ui.screens

data class JoinedCircle(
    val circleId: String,
    val name: String,
    val enterpriseName: String,
    val myRoleLabel: String,
)
