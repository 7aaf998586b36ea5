// Stand-in for the app's backend server (which can't be had here): what the publish form calls.
//
// Category tables and custom-category proposals, text moderation (a word list of its own), the
// place geocoding a typed place goes through, and service create (it fills the list the app reads
// and opens the guarantee deposit as one of PayApi's orders, which stay unpaid). Activities and
// their host deposit are ActivityApi's, wishes WishApi's.
package stubs.backend

import com.lorrino.flutter_study.data.ACTIVITY_CATEGORY_TABLE
import com.lorrino.flutter_study.data.WISH_CATEGORY_TABLE
import kotlin.math.ceil
import org.json.JSONObject

/** Words the moderation refuses (the app screens its own list before asking). */
internal val MODERATION_WORDS = listOf("套现", "传销", "高利贷", "代考", "外挂", "洗钱")

internal fun BackendState.publishRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    // kind (activity|wish) -> category -> sub-categories; the seed is the catalog the app ships with.
    val catalog = mapOf(
        "activity" to LinkedHashMap(ACTIVITY_CATEGORY_TABLE.mapValues { it.value.toMutableList() }),
        "wish" to LinkedHashMap(WISH_CATEGORY_TABLE.mapValues { it.value.toMutableList() }),
    )
    var catalogVersion = 1
    val proposals = ArrayList<JSONObject>()

    // A deposit as the app reckons one (PublishDraft.depositOf): 10% of the price, at least 10.
    fun depositOf(price: Double) = if (price <= 0) 10.0 else maxOf(10.0, ceil(price * 0.1))

    routes["/api/categories"] = { _ ->
        val tables = JSONObject()
        catalog.forEach { (kind, table) ->
            tables.put(kind, jarr(table.map { (c, subs) -> JSONObject().put("category", c).put("subCategories", jarr(subs)) }))
        }
        ok().put("tables", tables).put("version", catalogVersion)
    }

    // A proposal is taken into the catalog at once (this stand-in has no reviewers).
    routes["/api/custom-category/submit"] = { b ->
        val u = caller(b)
        val table = catalog[b.str("kind")] ?: fail("未知的分类类型")
        val scope = b.str("scope")
        val category = b.str("category")
        val sub = b.str("subCategory")
        if (category.isEmpty() || (scope == "sub" && sub.isEmpty())) fail("请填写分类名称")
        if (b.str("reason").length < 4) fail("请写明申请理由")
        when (scope) {
            "sub" -> {
                val subs = table.getOrPut(category) { mutableListOf() }
                if (sub in subs) fail("「$sub」已在「$category」下")
                subs.add(sub)
            }
            "category" -> {
                if (category in table) fail("「$category」已存在")
                table[category] = mutableListOf()
            }
            else -> fail("unknown scope: $scope")
        }
        catalogVersion++
        val p = JSONObject().put("id", nextId("cc")).put("phone", u.phone).put("nickName", b.str("nickName"))
            .put("kind", b.str("kind")).put("scope", scope).put("category", category).put("subCategory", sub)
            .put("reason", b.str("reason")).put("status", "approved").put("createdAt", now())
        proposals.add(p)
        ok().put("id", p.str("id")).put("status", "approved").put("version", catalogVersion)
    }

    routes["/api/custom-category/mine"] = { b ->
        val u = caller(b)
        ok().put("list", jarr(proposals.filter { it.str("phone") == u.phone }.map(::copy)))
    }

    // Moderation.check reads pass, message, label, category.
    routes["/api/moderation/check"] = { b ->
        val text = b.str("text")
        val hit = MODERATION_WORDS.firstOrNull { text.contains(it) }
        if (hit == null) ok().put("pass", true)
        else ok().put("pass", false).put("message", "内容含违规词「$hit」，请修改后重新发布")
            .put("label", "违规词").put("category", "keyword")
    }

    routes["/api/moderation/log"] = { _ -> ok() }

    // A typed place gets coordinates of its own (the same name always lands on the same point).
    routes["/api/place/geocode"] = { b ->
        val address = b.str("address")
        if (address.isEmpty()) fail("请输入地点")
        val h = BackendState.sha256(address).take(8).toLong(16)
        ok().put("name", address).put("address", b.str("city"))
            .put("lat", 31.2 + (h % 1000) / 10000.0).put("lng", 121.4 + (h / 1000 % 1000) / 10000.0)
    }

    // A service's guarantee deposit (10% of its price, at least 10) is due when it is published; until
    // it is paid the service waits as pending_guarantee (WsService's states).
    routes["/api/service/create"] = { b ->
        val u = caller(b)
        if (b.str("title").isEmpty()) fail("请填写标题")
        val price = b.optDouble("price", 0.0)
        if (price < 10) fail("达人预约单价不得低于 ¥10")
        val id = nextId("svc")
        val deposit = depositOf(price)
        val s = JSONObject().put("id", id).put("providerPhone", u.phone)
            .put("providerName", b.str("providerName").ifEmpty { displayName(u) })
            .put("title", b.str("title")).put("desc", b.str("desc")).put("category", b.str("category"))
            .put("subCategory", b.str("subCategory")).put("price", price).put("guaranteeDeposit", deposit)
            .put("needReplenish", true).put("status", "pending_guarantee").put("slots", b.str("slots")).put("gear", b.str("gear"))
            .put("location", b.str("location")).put("lat", b.optDouble("lat", 0.0)).put("lng", b.optDouble("lng", 0.0))
            .put("images", jarr(b.strList("images") ?: emptyList())).put("slotsOnce", b.optJSONArray("slotsOnce") ?: jarr(emptyList()))
            .put("visibility", b.str("visibility").ifEmpty { "public" }).put("coachScope", b.str("coachScope"))
            .put("coachName", b.str("coachName")).put("createdAt", now())
        services.add(s)
        val out = openPayOrder(u.phone, deposit, "达人保障金·" + s.str("title")).also { payOrders.getValue(it).put("bizId", id) }
        ok().put("serviceId", id).put("needPay", true).put("outTradeNo", out)
    }
}
