/*
 * Turns server JSON into the note-board models: wishes, services and service orders. Small readers
 * substitute a default for missing or null keys. Each parse function maps one object field by
 * field. The list functions take the "list" array from a response and parse each element.
 */
package com.lorrino.flutter_study.data

import org.json.JSONArray
import org.json.JSONObject

// ---- JSON 读取（容忍 null/缺字段，缺省取默认值）----
private fun jStr(o: JSONObject, k: String, def: String = ""): String =
    if (o.has(k) && !o.isNull(k)) o.getString(k) else def
/**
 * optDouble also falls back to def when the value cannot be read as a number.
 */
private fun jNum(o: JSONObject, k: String, def: Double = 0.0): Double =
    if (o.has(k) && !o.isNull(k)) o.optDouble(k, def) else def
/**
 * Same rule as jNum; a fractional number such as 1.9 is truncated to 1 by optLong.
 */
private fun jLong(o: JSONObject, k: String, def: Long = 0L): Long =
    if (o.has(k) && !o.isNull(k)) o.optLong(k, def) else def
/**
 * Missing or null reads as false; any other value goes through getBoolean, which throws when the
 * value is not a boolean.
 */
private fun jBool(o: JSONObject, k: String): Boolean = o.has(k) && !o.isNull(k) && o.getBoolean(k)

// ======================== 小纸条数据模型 ========================

/** 心愿(小纸条) wsWishes 解析；id 缺省时取 _id */
fun parseWsWish(o: JSONObject): WsWish = WsWish(
    id = jStr(o, "id", jStr(o, "_id")),
    title = jStr(o, "title"),
    desc = jStr(o, "desc"),
    category = jStr(o, "category"),
    reward = jNum(o, "reward"),
    publisherDeposit = jNum(o, "publisherDeposit"),
    acceptorDeposit = jNum(o, "acceptorDeposit"),
    agreedAmount = jNum(o, "agreedAmount"),
    status = jStr(o, "status"),
    publisherPhone = jStr(o, "publisherPhone"),
    acceptedBy = jStr(o, "acceptedBy"),
    publisherName = jStr(o, "publisherName"),
    acceptedName = jStr(o, "acceptedName"),
    confirmPublisher = jBool(o, "confirmPublisher"),
    confirmAcceptor = jBool(o, "confirmAcceptor"),
    location = jStr(o, "location"),
    lat = jNum(o, "lat"),
    lng = jNum(o, "lng"),
    expectedTime = jStr(o, "expectedTime"),
    gearTags = o.optJSONArray("gearTags")?.let { a -> (0 until a.length()).map { a.optString(it) }.filter { it.isNotBlank() } } ?: emptyList(),
    createdAt = jLong(o, "createdAt"),
)

/**
 * As with wishes, id falls back to _id when absent or null, and is empty when both are absent;
 * price defaults to 0.0 and createdAt to 0.
 */
fun parseWsService(o: JSONObject): WsService = WsService(
    id = jStr(o, "id", jStr(o, "_id")),
    title = jStr(o, "title"),
    desc = jStr(o, "desc"),
    category = jStr(o, "category"),
    price = jNum(o, "price"),
    providerPhone = jStr(o, "providerPhone"),
    providerName = jStr(o, "providerName"),
    guaranteeDeposit = jNum(o, "guaranteeDeposit"),
    status = jStr(o, "status"),
    needReplenish = jBool(o, "needReplenish"),
    location = jStr(o, "location"),
    lat = jNum(o, "lat"),
    lng = jNum(o, "lng"),
    slots = jStr(o, "slots"),
    gear = jStr(o, "gear"),
    createdAt = jLong(o, "createdAt"),
)

/**
 * Missing confirmation flags parse as false and missing times as 0, e.g. an order without
 * confirmBuyer gets confirmBuyer false.
 */
fun parseWsServiceOrder(o: JSONObject): WsServiceOrder = WsServiceOrder(
    id = jStr(o, "id", jStr(o, "_id")),
    serviceId = jStr(o, "serviceId"),
    title = jStr(o, "title"),
    price = jNum(o, "price"),
    status = jStr(o, "status"),
    buyerPhone = jStr(o, "buyerPhone"),
    providerPhone = jStr(o, "providerPhone"),
    buyerName = jStr(o, "buyerName"),
    providerName = jStr(o, "providerName"),
    confirmBuyer = jBool(o, "confirmBuyer"),
    confirmProvider = jBool(o, "confirmProvider"),
    outTradeNo = jStr(o, "outTradeNo"),
    createdAt = jLong(o, "createdAt"),
    completedAt = jLong(o, "completedAt"),
)

// ---- 列表解析 ----
fun parseWsWishList(resp: JSONObject): List<WsWish> {
    // A response without a list key yields an empty result; a list key holding a non-array value
    // makes getJSONArray throw.
    val a = if (resp.has("list")) resp.getJSONArray("list") else JSONArray()
    // Elements that are not JSON objects are skipped by mapNotNull instead of failing the whole
    // list.
    return (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(::parseWsWish) }
}
fun parseWsServiceList(resp: JSONObject): List<WsService> {
    val a = if (resp.has("list")) resp.getJSONArray("list") else JSONArray()
    return (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(::parseWsService) }
}
fun parseWsServiceOrderList(resp: JSONObject): List<WsServiceOrder> {
    val a = if (resp.has("list")) resp.getJSONArray("list") else JSONArray()
    return (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(::parseWsServiceOrder) }
}
