/*
 * Lets the user pick a place by dragging a tile map drawn in a WebView under a fixed centre pin,
 * then turns the map centre into a name and address. The page built by mapHtml reports its centre
 * through the PickBridge interface, and the Kotlin side stores it in centerLat/centerLng. A
 * LaunchedEffect keyed on those two values calls resolve, which cancels any earlier lookup before
 * it starts a new one. On first entry without coordinates, the city is geocoded once and pushed
 * into the page with window.setCenter. The bottom panel shows the resolving, failed or resolved
 * state and hands a PickedPlace to onConfirm only when a name is present.
 */
package com.lorrino.flutter_study.ui.screens

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 地图选点：用 WebView 加载高德瓦片，中心标记固定，
 * 用户拖动地图使中心标记对齐真实地点，随后按中心点逆地理解析。
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
@Composable
fun MapPickerScreen(
    initial: PickedPlace?,
    city: String = "深圳",
    onBack: () -> Unit,
    onConfirm: (PickedPlace) -> Unit,
) {
    // Used both for string resources and as an argument to RegeoResolveTask inside the launched
    // coroutine.
    val context = LocalContext.current
    // This scope is tied to the composable, so lookups launched in it are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // 地图中心
    var centerLat by remember { mutableStateOf(initial?.takeIf { it.hasCoord }?.lat ?: 22.546) }
    // An initial place is used only when hasCoord is true; otherwise both coordinates fall back to
    // the fixed default pair. These two values are the only record of the centre: the page and the
    // geocode step write them, and onConfirm reads them.
    var centerLng by remember { mutableStateOf(initial?.takeIf { it.hasCoord }?.lng ?: 114.063) }

    // Pre-filled from initial, so a reopened picker shows the earlier result until the first
    // resolve blanks the name.
    var resolvedName by remember { mutableStateOf(initial?.name ?: "") }
    var resolvedAddr by remember { mutableStateOf(initial?.address ?: "") }
    var resolving by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // This is set only through the second PickBridge callback and is never reset to false here.
    var mapWarn by remember { mutableStateOf(false) }   // 瓦片加载失败时显示提示

    // Holds the last launched lookup. Replacing it after cancel means only the newest centre's
    // result is written back.
    val regeoJob = remember { mutableStateOf<Job?>(null) }
    // Set at the end of the AndroidView factory. It is null until then, so the geocode effect's
    // evaluateJavascript call is skipped if the geocode finishes first.
    val webView = remember { mutableStateOf<WebView?>(null) }

    // Rapid centre changes leave only the last answer in state. For centres A then B, A's job is
    // cancelled and only B writes resolvedName.
    fun resolve(lat: Double, lng: Double) {
        regeoJob.value?.cancel()
        regeoJob.value = scope.launch {
            resolving = true
            // Clearing the name disables the confirm button until a fresh result arrives.
            failed = false; resolvedName = ""
            // The task runs on the IO dispatcher, and its result is read by key: ok, name, address
            // and error.
            val res = withContext(Dispatchers.IO) { RegeoResolveTask(lat, lng, context) }
            resolving = false
            if (res.optBoolean("ok", false)) {
                // A blank name falls back to the address, so a result with only an address still
                // enables confirm. The panel then hides the duplicate address line.
                resolvedName = res.optString("name").ifBlank { res.optString("address") }
                resolvedAddr = res.optString("address")
            } else {
                // On failure, the error text is kept in resolvedAddr, or the unresolved string if
                // the error is blank; the failed branch of the panel displays it.
                failed = true; resolvedName = ""
                resolvedAddr = res.optString("error").ifBlank {
                    context.getString(R.string.location_map_unresolved)
                }
            }
        }
    }

    // 首次进入：若无已选点，按搜索城市居中；随后以中心点逆地理
    LaunchedEffect(Unit) {
        // Runs only when there is no usable initial coordinate and the city is not blank;
        // otherwise the initial centre stays.
        if ((initial == null || !initial.hasCoord) && city.isNotBlank()) {
            val gj = withContext(Dispatchers.IO) { PlaceGeocodeTask(city) }
            if (gj.optBoolean("ok", false)) {
                val lat = gj.optDouble("lat", 0.0); val lng = gj.optDouble("lng", 0.0)
                // A zero in either coordinate is treated as no result. For example, lat 22.5 with
                // lng 0.0 leaves the centre unchanged.
                if (lat != 0.0 && lng != 0.0) {
                    // Writing the state restarts the centre-keyed effect below, so the city centre
                    // gets resolved, and the page is moved to match.
                    centerLat = lat; centerLng = lng
                    webView.value?.evaluateJavascript("window.setCenter($lat,$lng)", null)
                }
            }
        }
    }

    // Keyed on both coordinates, it runs once on first composition for the initial centre and
    // again whenever either value changes, whether from the page or the geocode step.
    LaunchedEffect(centerLat, centerLng) { resolve(centerLat, centerLng) }

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        // The page emits its centre on load and after each drag end, zoom and setCenter. A drag
        // only translates the tile layer. On release the centre shifts opposite to the finger
        // offset: moving the finger 100 px right makes the centre's pixel x 100 px smaller, which
        // is further west. Latitude is then clamped to ±85 and the tiles are redrawn.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                WebView(ctx).apply {
                    // Captured so the bridge lambdas can post their state writes back onto this
                    // view's UI thread.
                    val wv = this
                    // The page's tile drawing, dragging and zoom buttons are all script, so it
                    // does nothing without JavaScript.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // The WebView's own zoom is off. The page supplies +/- buttons that clamp z
                    // between 4 and 18 and keep the current centre.
                    settings.setSupportZoom(false)
                    settings.builtInZoomControls = false
                    settings.loadsImagesAutomatically = true
                    settings.useWideViewPort = true
                    settings.loadWithOverviewMode = false
                    // Uses the same grey as the page background, so the view does not flash a
                    // different colour before tiles draw.
                    setBackgroundColor(0xFFE8E8EA.toInt())
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    // Setting a WebViewClient keeps any navigation inside this WebView instead of
                    // handing it to another app.
                    webViewClient = WebViewClient()
                    // JS → Kotlin 回调
                    addJavascriptInterface(Bridge(
                        { lat, lng -> wv.post { centerLat = lat; centerLng = lng } },
                        { wv.post { mapWarn = true } }
                    ), "PickBridge")
                    // The page converts the centre to Web Mercator pixels with a world width of
                    // 256·2^z; at z=16, longitude 0 maps to x 8,388,608. It draws the 256-px tiles
                    // covering the viewport and skips rows outside 0..2^z−1. Column x wraps modulo
                    // 2^z, so x=-1 at n=4 becomes 3. Requests are spread over hosts 1–4 by
                    // (x+y)%4+1.
                    loadDataWithBaseURL(
                        "https://m.amap.com", mapHtml(centerLat, centerLng),
                        "text/html", "utf-8", null
                    )
                    // Published after the page load is started, so the geocode effect can move the
                    // map through window.setCenter.
                    webView.value = this
                }
            },
            update = { },
        )

        // 顶部栏
        Row(
            modifier = Modifier
                .fillMaxWidth().statusBarsPadding()
                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.94f)).padding(horizontal = 8.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back only calls onBack; no place is reported.
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = MaterialTheme.colorScheme.onSurface)
            }
            // weight(1f) lets the title take the row width left after the back button.
            Text(stringResource(R.string.location_map_title),
                color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f))
        }

        // 瓦片加载失败提示
        if (mapWarn) {
            // This overlay is separate from the page's own warning text. That text appears 2.5 s
            // after a render when three or more loaded tiles have no image, and hides again on a
            // later check with fewer failures.
            Box(
                Modifier.align(Alignment.Center).padding(horizontal = 32.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.96f))
                    .padding(16.dp)
            ) {
                Text(stringResource(R.string.location_map_fail),
                     color = TextSecondary, fontSize = 13.sp, lineHeight = 20.sp)
            }
        }

        // 底部完成条
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp)
                .clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surface).padding(16.dp)
        ) {
            // Top alignment keeps the pin icon level with the first line when the name wraps to
            // two lines.
            Row(verticalAlignment = Alignment.Top) {
                Icon(Icons.Default.LocationOn, null,
                    tint = BrandPurple, modifier = Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Column(Modifier.weight(1f)) {
                    // Branch order decides the display. A running lookup shows progress, a failed
                    // one shows its error text, and otherwise the name and address are shown.
                    when {
                        resolving -> Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                            Spacer(Modifier.width(8.dp))
                            Text(stringResource(R.string.location_map_resolving),
                                color = TextTertiary, fontSize = 13.sp)
                        }
                        // resolvedAddr holds the error text here, with the unresolved string used
                        // when it is blank.
                        failed -> Text(resolvedAddr.ifBlank {
                            context.getString(R.string.location_map_unresolved)
                        }, color = MaterialTheme.colorScheme.error, fontSize = 13.sp, lineHeight = 19.sp)
                        else -> {
                            Text(resolvedName, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp,
                                 fontWeight = FontWeight.SemiBold, maxLines = 2)
                            // The address line is hidden when it is blank or identical to the
                            // name, which happens when the name fell back to the address.
                            if (resolvedAddr.isNotBlank() && resolvedAddr != resolvedName) {
                                Spacer(Modifier.height(3.dp))
                                Text(resolvedAddr, color = TextSecondary, fontSize = 12.sp,
                                     maxLines = 2, overflow = TextOverflow.Ellipsis)
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            Text(stringResource(R.string.location_map_hint), color = TextTertiary, fontSize = 11.sp)
            Spacer(Modifier.height(12.dp))
            // Enabled only when no lookup is running, the last one succeeded and a name exists. On
            // click, the place carries the current centre state.
            GradientButton(
                text = stringResource(R.string.location_map_confirm),
                onClick = {
                    val nm = resolvedName.ifBlank { resolvedAddr }
                    onConfirm(PickedPlace(nm, resolvedAddr, centerLat, centerLng))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !resolving && !failed && resolvedName.isNotBlank(),
                height = 46.dp,
            )
        }
    }
}

/** 高德瓦片 + 原生拖拽的地图页，中心固定标记，移动后通过 PickBridge 上报中心点。 */
private fun mapHtml(initLat: Double, initLng: Double): String = """
<!DOCTYPE html><html><head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no">
<style>
  html,body{margin:0;padding:0;height:100%;overflow:hidden;background:#e8e8ea;
    font-family:-apple-system,"PingFang SC",sans-serif;-webkit-user-select:none;user-select:none;}
  #map{position:absolute;inset:0;overflow:hidden;touch-action:none;}
  #layer{position:absolute;left:0;top:0;width:0;height:0;will-change:transform;}
  #layer img{position:absolute;width:256px;height:256px;-webkit-user-drag:none;pointer-events:none;}
  #pin{position:absolute;left:50%;top:50%;width:28px;height:36px;margin-left:-14px;
    margin-top:-36px;pointer-events:none;filter:drop-shadow(0 2px 4px rgba(0,0,0,.35));z-index:5;}
  #pin:after{content:"";position:absolute;left:50%;bottom:-4px;width:10px;height:4px;
    margin-left:-5px;border-radius:50%;background:rgba(0,0,0,.25);}
  #zoom{position:absolute;right:14px;bottom:200px;z-index:6;display:flex;flex-direction:column;}
  #zoom button{width:38px;height:38px;border:0;background:#fff;color:#333;font-size:20px;
    font-weight:600;box-shadow:0 1px 4px rgba(0,0,0,.2);}
  #zoom button:first-child{border-radius:9px 9px 0 0;}
  #zoom button:last-child{border-radius:0 0 9px 9px;border-top:1px solid #eee;}
  #warn{position:absolute;left:0;right:0;top:50%;text-align:center;color:#888;
    font-size:13px;display:none;z-index:4;padding:0 30px;line-height:20px;}
</style></head><body>
<div id="map"><div id="layer"></div></div>
<div id="pin">
  <svg viewBox="0 0 28 36" xmlns="http://www.w3.org/2000/svg">
    <path d="M14 0C6.3 0 0 6.2 0 13.9 0 24.3 14 36 14 36s14-11.7 14-22.1C28 6.2 21.7 0 14 0z" fill="#7C4DFF"/>
    <circle cx="14" cy="13.6" r="5.2" fill="#fff"/>
  </svg>
</div>
<div id="zoom"><button onclick="zoomBy(1)">+</button><button onclick="zoomBy(-1)">−</button></div>
<div id="warn">地图加载失败，请返回改用搜索或手填地址</div>
<script>
var TILE=256, MAXZ=18, MINZ=4;
var c={lat:${initLat}, lng:${initLng}}, z=16;
var map=document.getElementById('map'), layer=document.getElementById('layer');
var posX=0, posY=0, dragging=false, misses=0, warned=false;

function lng2px(lng,zz){return (lng+180)/360*TILE*Math.pow(2,zz);}
function lat2px(lat,zz){
  var s=Math.sin(lat*Math.PI/180); s=Math.max(-0.9999,Math.min(0.9999,s));
  return (0.5-Math.log((1+s)/(1-s))/(4*Math.PI))*TILE*Math.pow(2,zz);
}
function px2lng(x,zz){return x/(TILE*Math.pow(2,zz))*360-180;}
function px2lat(y,zz){
  var n=Math.PI-2*Math.PI*y/(TILE*Math.pow(2,zz));
  return 180/Math.PI*Math.atan(0.5*(Math.exp(n)-Math.exp(-n)));
}
function render(){
  var w=map.clientWidth||window.innerWidth;
  var h=map.clientHeight||window.innerHeight;
  var cx=lng2px(c.lng,z), cy=lat2px(c.lat,z);
  var left=cx-w/2, top=cy-h/2;
  var n=Math.pow(2,z);
  var x0=Math.floor(left/TILE), x1=Math.floor((left+w)/TILE);
  var y0=Math.floor(top/TILE), y1=Math.floor((top+h)/TILE);
  var html='';
  for(var x=x0;x<=x1;x++){
    for(var y=y0;y<=y1;y++){
      if(y<0||y>=n) continue;
      var xs=((x%n)+n)%n;
      var srv=(xs+y)%4+1;
      var url='https://webrd0'+srv+'.is.autonavi.com/appmaptile?lang=zh_cn&size=1&scale=1&style=8&x='+xs+'&y='+y+'&z='+z;
      html+='<img src="'+url+'" style="left:'+(x*TILE-left)+'px;top:'+(y*TILE-top)+'px" onerror="miss()">';
    }
  }
  layer.style.transform='translate(0,0)';
  layer.innerHTML=html;
  posX=0; posY=0;
  setTimeout(check,2500);
}
function miss(){
  misses++;
  if(misses>=3&&!warned){warned=true;document.getElementById('warn').style.display='block';}
}
function check(){
  if(warned) return;
  var imgs=layer.getElementsByTagName('img'), bad=0;
  for(var i=0;i<imgs.length;i++){ if(imgs[i].complete&&imgs[i].naturalWidth===0) bad++; }
  if(bad>=3){misses=bad;miss();}
  else { misses=0; document.getElementById('warn').style.display='none'; }
}
function emit(){ try{ PickBridge.onCenter(String(c.lat),String(c.lng)); }catch(e){} }
function toDeg(px,py){
  c.lng=px2lng(px,z); c.lat=px2lat(py,z);
  if(c.lat>85) c.lat=85; if(c.lat<-85) c.lat=-85;
}
function zoomBy(d){
  var nz=Math.max(MINZ,Math.min(MAXZ,z+d));
  if(nz===z) return;
  var w=map.clientWidth||window.innerWidth, h=map.clientHeight||window.innerHeight;
  var cx=lng2px(c.lng,nz), cy=lat2px(c.lat,nz);
  z=nz;
  toDeg(cx,cy);
  render(); emit();
}
function setCenter(lat,lng){
  c.lat=lat; c.lng=lng; render(); emit();
}
window.setCenter=setCenter;

function pt(e){ var t=(e.touches&&e.touches[0])||e; return {x:t.clientX,y:t.clientY}; }
var start=null;
map.addEventListener('touchstart',function(e){ start=pt(e); dragging=true; },{passive:true});
map.addEventListener('touchmove',function(e){
  if(!dragging||!start) return;
  var p=pt(e); posX=p.x-start.x; posY=p.y-start.y;
  layer.style.transform='translate('+posX+'px,'+posY+'px)';
  e.preventDefault();
},{passive:false});
map.addEventListener('touchend',function(){
  if(!dragging) return; dragging=false;
  var w=map.clientWidth||window.innerWidth, h=map.clientHeight||window.innerHeight;
  var cx=lng2px(c.lng,z)-((posX||0)), cy=lat2px(c.lat,z)-((posY||0));
  posX=0; posY=0;
  toDeg(cx,cy); render(); emit();
});
// 桌面/调试环境支持鼠标拖动
map.addEventListener('mousedown',function(e){ start={x:e.clientX,y:e.clientY}; dragging=true; });
window.addEventListener('mousemove',function(e){
  if(!dragging||!start) return;
  posX=e.clientX-start.x; posY=e.clientY-start.y;
  layer.style.transform='translate('+posX+'px,'+posY+'px)';
});
window.addEventListener('mouseup',function(){
  if(!dragging) return; dragging=false;
  var cx=lng2px(c.lng,z)-((posX||0)), cy=lat2px(c.lat,z)-((posY||0));
  posX=0; posY=0;
  toDeg(cx,cy); render(); emit();
});
window.addEventListener('resize',function(){ render(); });
window.onload=function(){ render(); emit(); };
render();
</script></body></html>
""".trimIndent()
