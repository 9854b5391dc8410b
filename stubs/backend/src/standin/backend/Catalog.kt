/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): the data it serves,
 * read from the JSON files of stubs/backend/data.
 */
package standin.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import java.io.File
import java.time.LocalDate

internal fun JsonElement?.obj(): JsonObject = this as? JsonObject ?: JsonObject(emptyMap())
internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
internal fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
internal fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
internal fun JsonObject.list(key: String): List<JsonElement> = (this[key] as? JsonArray) ?: emptyList()
internal fun JsonObject.strings(key: String): List<String> = list(key).mapNotNull { (it as? JsonPrimitive)?.contentOrNull }

/** Replaces "{base}" in every string of [element] by the stand-in's address. */
internal fun withBase(element: JsonElement, base: String): JsonElement = when (element) {
    is JsonObject -> JsonObject(element.filterKeys { !it.startsWith("_") }.mapValues { withBase(it.value, base) })
    is JsonArray -> JsonArray(element.map { withBase(it, base) })
    is JsonPrimitive -> if (element.isString) JsonPrimitive(element.content.replace("{base}", base)) else element
}

class Mutation(val shortcut: String, val name: String, val type: String?, val free: Boolean, val regions: List<String>)

class AddOnData(val id: String, val type: String, val title: String, val url: String?)

class Article(
    val id: String, val key: String, val page: Int, val title: String, val lead: String,
    val text: List<String>, val addOns: List<AddOnData>
) {
    val fullText: String get() = (listOf(title, lead) + text).joinToString(" ")
}

class PageData(val id: String, val number: Int, val chapter: String)

class SectionData(val id: String, val number: Int, val title: String, val articles: List<Article>)

class IssueData(
    val id: String, val mutation: Mutation, val date: LocalDate, val freeIssue: Boolean, val name: String,
    val version: Int, val previousIds: List<String>, val pages: List<PageData>, val sections: List<SectionData>
) {
    /** Free when the issue itself or its whole mutation is free. */
    val free: Boolean get() = freeIssue || mutation.free
    val articles: List<Article> get() = sections.flatMap { it.articles }
    val directory: String get() = "${mutation.shortcut}_${date.toString().replace("-", "")}"
    fun articlesOfPage(number: Int) = articles.filter { it.page == number }
    fun pageOf(article: Article): PageData = pages.firstOrNull { it.number == article.page } ?: pages.first()
}

class ShelfConfig(
    val id: Int, val key: String, val order: Int, val pageSize: Int, val title: String, val showAllLabel: String?,
    val showAll: Boolean, val queryMode: String?, val mutations: List<String>
)

class RegionData(val shortCut: String, val name: String, val isDefault: Boolean, val group: String?)

class Client(val appId: String, val appKey: String, val appSecret: String, val clientId: String, val clientSecret: String)

/** deviceLimit: how many devices may use the subscription at once; devicesElsewhere: slots taken by devices the stand-in doesn't know. */
class Subscriber(val aboNo: String, val password: String, val displayName: String, val userId: String, val contentTypes: List<String>, val deviceLimit: Int? = null, val devicesElsewhere: Int = 0)

class Product(val productId: String, val description: String, val mutations: List<String>)

/** Everything stubs/backend/data holds, with issue dates counted back from [today]. */
class Catalog(val dir: File, val today: LocalDate) {

    private fun read(name: String): JsonObject = Json.parseToJsonElement(File(dir, name).readText()).obj()

    private val settings = read("settings.json")
    val tokenSecret: String = settings.str("tokenSecret") ?: "stand-in"
    val clients: List<Client> = settings.list("clients").map { it.obj() }.map {
        Client(it.str("appId")!!, it.str("appKey")!!, it.str("appSecret")!!, it.str("clientId")!!, it.str("clientSecret")!!)
    }
    val clientSettings: JsonObject = settings.obj("clientSettings")
    val applicationSettings: JsonObject = settings.obj("applicationSettings")

    private val regionFile = read("regions.json")
    val regionGroups: List<Pair<String, String>> = regionFile.list("regionGroups").map { it.obj() }
        .map { it.str("shortcut")!! to (it.str("name") ?: it.str("shortcut")!!) }
    val regions: List<RegionData> = regionFile.list("regions").map { it.obj() }.map {
        RegionData(it.str("shortCut")!!, it.str("name") ?: it.str("shortCut")!!, it.bool("defaultRegion") ?: false, it.str("group"))
    }
    val defaultRegion: String? get() = (regions.firstOrNull { it.isDefault } ?: regions.firstOrNull())?.shortCut

    private val shelf = read("shelf.json")
    val mutations: Map<String, Mutation> = shelf.list("mutations").map { it.obj() }.associate {
        val m = Mutation(it.str("shortcut")!!, it.str("name")!!, it.str("type"), it.bool("free") ?: false, it.strings("regions"))
        m.shortcut to m
    }
    private fun shelfConfig(o: JsonObject) = ShelfConfig(
        o.int("id")!!, o.str("key")!!, o.int("order") ?: 0, o.int("pageSize") ?: 10, o.str("title") ?: "",
        o.str("showAllLabel"), o.bool("showAll") ?: false, o.str("queryMode"), o.strings("mutations")
    )
    val rows: List<ShelfConfig> = shelf.list("rows").map { shelfConfig(it.obj()) }.sortedBy { it.order }
    val widgets: List<ShelfConfig> = shelf.list("widgets").map { shelfConfig(it.obj()) }

    val issues: List<IssueData> = read("issues.json").list("issues").map { readIssue(it.obj()) }
        .sortedWith(compareByDescending<IssueData> { it.date }.thenBy { it.id })

    val subscribers: List<Subscriber> = read("subscribers.json").list("subscribers").map { it.obj() }.map {
        Subscriber(it.str("aboNo")!!, it.str("password")!!, it.str("displayName") ?: "", it.str("userId") ?: it.str("aboNo")!!, it.strings("contentTypes"),
            it.int("deviceLimit"), it.int("devicesElsewhere") ?: 0)
    }
    val products: List<Product> = read("products.json").list("products").map { it.obj() }.map {
        Product(it.str("productId")!!, it.str("description") ?: "", it.strings("mutations"))
    }
    val feeds: JsonObject = read("feeds.json")

    fun issue(id: String): IssueData? = issues.firstOrNull { it.id == id }

    /** A file of data/web, or null. */
    fun web(name: String): String? = File(dir, "web/$name").takeIf { it.isFile && !name.contains("..") }?.readText()

    private fun readIssue(o: JsonObject): IssueData {
        val id = o.str("id")!!
        val mutation = mutations[o.str("mutation")] ?: error("issue $id names an unknown mutation")
        val pages = o.list("pages").mapIndexed { i, p ->
            PageData(id + "%02d".format(i + 1), i + 1, p.obj().str("chapter") ?: "Page ${i + 1}")
        }
        var articleNumber = 0
        val sections = o.list("sections").mapIndexed { i, s ->
            val section = s.obj()
            val articles = section.list("articles").map { a ->
                val article = a.obj()
                articleNumber++
                val articleId = id + "%03d".format(articleNumber)
                val addOns = article.list("addOns").mapIndexed { k, addOn ->
                    val ao = addOn.obj()
                    AddOnData(articleId + (k + 1), ao.str("type") ?: "weblink", ao.str("title") ?: "", ao.str("url"))
                }
                Article(
                    articleId, article.str("key") ?: articleId, article.int("page") ?: 1, article.str("title") ?: "",
                    article.str("lead") ?: "", article.strings("text"), addOns
                )
            }
            SectionData(id + (51 + i), i + 1, section.str("title") ?: "Section ${i + 1}", articles)
        }
        return IssueData(
            id, mutation, today.minusDays((o.int("daysAgo") ?: 0).toLong()), o.bool("free") ?: false,
            o.str("name") ?: mutation.name, o.int("version") ?: 1, o.strings("previousIds"), pages, sections
        )
    }

    private fun JsonObject.obj(key: String): JsonObject = this[key].obj()
}
