/*
 * Builds the watch's Compose screens (menu, session archive with a detail view, settings and
 * weekly goal) plus the small chips, headers and time formatter they share. Menu and goal screens
 * hold no state: they draw from their parameters and report taps through callbacks. ArchiveScreen
 * reads stored sessions from WearStore once, decodes each payload to summarise it, and swaps to
 * ArchiveDetail when one is tapped; the detail view resends the stored payload through
 * WearDataSender. SettingsScreen copies WearStore flags into local state, writes each change back,
 * and starts the PM5 connection only through the ensureBle callback, closing the client when the
 * screen leaves composition.
 */
package app.cyletix.wear.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.wear.compose.foundation.lazy.ScalingLazyColumn
import androidx.wear.compose.material.Card
import androidx.wear.compose.material.Chip
import androidx.wear.compose.material.ChipDefaults
import androidx.wear.compose.material.Icon
import androidx.wear.compose.material.Scaffold
import androidx.wear.compose.material.Text
import androidx.wear.compose.material.TimeText
import androidx.wear.compose.material.ToggleChip
import androidx.wear.compose.material.ToggleChipDefaults
import app.cyletix.shared.ingest.IngestJson
import app.cyletix.shared.model.Stations
import app.cyletix.shared.record.StoredSession
import app.cyletix.shared.sim.GoalPlan
import app.cyletix.wear.ble.Pm5BleClient
import app.cyletix.wear.store.WearStore
import app.cyletix.wear.sync.WearDataSender
import app.cyletix.wear.ui.theme.mutedText
import app.cyletix.wear.ui.theme.raceYellow
import app.cyletix.wear.ui.theme.surfaceHi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 경과 ms → 1시간 이상이면 "H:MM:SS", 아니면 "M:SS". 음수는 0으로 본다. */
internal fun fmtTotal(ms: Long): String {
    // Integer division drops the sub-second part; for example 3_725_999 ms becomes 3725 s, so h=1,
    // m=2, s=5 and the result is "1:02:05".
    val total = (ms / 1000).coerceAtLeast(0)
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    // When h is zero, total is below 3600, so total / 60 equals m; 125 s gives "2:05", and minutes
    // are not zero-padded in this branch.
    return when {
        h > 0 -> "%d:%02d:%02d".format(h, m, s)
        else -> "%d:%02d".format(total / 60, s)
    }
}

// 폭 86% · 높이 42dp의 기본(primary) 액션 칩.
@Composable
fun PrimaryActionChip(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier comes before the width and height, so modifiers it passes, such as the
    // top padding used in ArchiveDetail, apply outside the 86% width.
    Chip(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(0.86f).height(42.dp),
        colors = ChipDefaults.primaryChipColors(),
        label = {
            Text(
                text,
                modifier = Modifier.fillMaxWidth(),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        },
    )
}

/**
 * Stacks a bold value in the caller's colour over a small muted caption, both centred; the
 * modifier goes on the column, so the caller controls size and weight.
 */
@Composable
fun MetricCell(value: String, color: Color, sub: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(sub, color = mutedText, fontSize = 9.sp)
    }
}

/**
 * With a null title only the brand line is drawn; any non-null title, even an empty one, adds the
 * muted second line.
 */
@Composable
fun BrandHeader(title: String? = null) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            "CYLETIX",
            color = raceYellow,
            fontSize = 15.sp,
            fontWeight = FontWeight.Black,
            letterSpacing = 1.5.sp,
        )
        if (title != null) Text(title, color = mutedText, fontSize = 10.sp)
    }
}

// 선택된 메뉴는 primary(노란 채움), 나머지는 surfaceHi 배경으로 표시.
@Composable
internal fun MenuChip(
    iconKey: String,
    label: String,
    secondary: String? = null,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // The icon text colour follows the same flag: black on the selected fill, raceYellow
    // otherwise.
    val colors = if (selected) {
        ChipDefaults.primaryChipColors()
    } else {
        ChipDefaults.secondaryChipColors(surfaceHi)
    }
    // A null secondary passes no secondaryLabel slot at all, so the chip shows a single line
    // instead of an empty second line.
    Chip(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label, fontSize = 15.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1) },
        secondaryLabel = secondary?.let { { Text(it, fontSize = 10.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) } },
        icon = { Text(iconKey, fontSize = 14.sp, color = if (selected) Color.Black else raceYellow) },
        colors = colors,
    )
}

// ============================== SCREENS ===============================

// ===== MENU =====
@Composable
fun MenuScreen(
    hasResume: Boolean,
    hasWod: Boolean,
    onStart: (Boolean) -> Unit,
    onWod: () -> Unit,
    onErg: () -> Unit,
    onGoal: () -> Unit,
    onArchive: () -> Unit,
    onSettings: () -> Unit,
) {
    // onStart receives true only from the resume chip; both the "new start" and the plain "start"
    // chips pass false. The WOD chip is drawn as selected whenever hasWod is true.
    Scaffold(timeText = { TimeText() }) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { BrandHeader() }
            item { Spacer(Modifier.height(4.dp)) }
            // 이어갈 세션이 있으면 이어하기/새로 시작 두 칩, 없으면 시작 칩 하나.
            if (hasResume) {
                item { MenuChip("▶", "이어하기", selected = true) { onStart(true) } }
                item { MenuChip("＋", "새로 시작") { onStart(false) } }
            } else {
                item { MenuChip("▶", "시작") { onStart(false) } }
            }
            item { MenuChip("★", "WOD", selected = hasWod, onClick = onWod) }
            item { MenuChip("⚡", "ERG 등록", secondary = "서버에서", onClick = onErg) }
            item { MenuChip("◎", "이번 주 목표", secondary = "드라이런 / 레이스", onClick = onGoal) }
            item { MenuChip("☰", "타임 아카이브", secondary = "최근 기록 재전송", onClick = onArchive) }
            item { MenuChip("⚙", "설정", secondary = "하드웨어 · PM5 · 신호", selected = false, onClick = onSettings) }
        }
    }
}

@Composable
fun ArchiveScreen(sender: WearDataSender) {
    val ctx = LocalContext.current
    // remember has no key, so the list is loaded and sorted newest-first only once while this
    // screen stays in composition; sessions stored meanwhile appear only after the screen is left
    // and re-entered.
    val sessions = remember { WearStore.sessions(ctx).sortedByDescending { it.createdAtMs } }
    // Holds a single id, so only the most recent resend is marked: sending A and then B moves the
    // "sent" mark from A to B.
    var sentId by remember { mutableStateOf<String?>(null) }
    var openSession by remember { mutableStateOf<StoredSession?>(null) }
    // The pattern uses the device locale for the weekday name; it is remembered so the same
    // formatter serves every row and the detail view.
    val dateFmt = remember { SimpleDateFormat("M/d (E) HH:mm", Locale.getDefault()) }

    // 선택된 세션이 있으면 상세(구간 목록) 화면을 띄우고, 뒤로 가기로 목록에 돌아온다.
    BackHandler(enabled = openSession != null) { openSession = null }
    // Copying the delegated state into a local val lets the null check smart-cast it for the calls
    // below.
    val open = openSession
    if (open != null) {
        // The stored payload is sent unchanged with its id and clientUpdatedAt, and sentId is set
        // as soon as sendRaw returns.
        ArchiveDetail(open, dateFmt, sentId == open.id, onSend = {
            sender.sendRaw(open.id, open.payloadJson, open.clientUpdatedAt)
            sentId = open.id
        })
        // Returning early keeps the list out of composition while the detail is shown; the back
        // handler clears openSession to bring the list back.
        return
    }

    Scaffold(timeText = { TimeText() }) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { BrandHeader("아카이브") }
            if (sessions.isEmpty()) item { Text("보관된 세션이 없습니다", color = mutedText, fontSize = 11.sp) }
            // Items are keyed by session id, so ids must be unique, as lazy-list keys must be.
            items(sessions.size, key = { sessions[it].id }) { i ->
                val s = sessions[i]
                // These are recomputed on every composition of the row, since the decode is not
                // remembered.
                var segCount = 0
                var durMs = 0L
                // A payload that fails to decode is swallowed here and the row falls back to "0:00
                // · 0블록"; a null segment list gives the same result.
                runCatching {
                    val parts = IngestJson.decode(s.payloadJson).segments ?: emptyList()
                    segCount = parts.size
                    // Missing split times count as zero; splits of 60000, null and 95000 ms add up
                    // to 155000 ms, shown as "2:35".
                    parts.forEach { seg -> durMs += seg.split_time_ms ?: 0L }
                }
                val sub = "${fmtTotal(durMs)} · ${segCount}블록"
                Chip(
                    onClick = { openSession = s },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(dateFmt.format(Date(s.createdAtMs)), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) },
                    secondaryLabel = {
                        Text(if (sentId == s.id) "$sub · 전송됨" else sub, fontSize = 9.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    },
                    colors = ChipDefaults.secondaryChipColors(surfaceHi),
                )
            }
            item { Spacer(Modifier.height(12.dp)) }
        }
    }
}

// 아카이브 상세 — 구간 목록을 세로로 나열하고 맨 아래에 재전송 버튼.
@Composable
private fun ArchiveDetail(
    s: StoredSession,
    dateFmt: SimpleDateFormat,
    sent: Boolean,
    onSend: () -> Unit,
) {
    // Maps station keys to display names; a key missing from this map falls back to the generic
    // "스테이션" label.
    val stationName = remember {
        mapOf(
            "ski" to "SkiErg", "sledpush" to "Sled Push", "sledpull" to "Sled Pull", "burpee" to "Burpee BJ",
            "row" to "Rowing", "farmers" to "Farmers", "lunges" to "Lunges", "wallballs" to "Wall Balls",
        )
    }
    // Keyed by session id, so rows are rebuilt only when a different session opens. runN lives
    // inside this block, so numbering restarts for each session: run, station, run yields "런 1", a
    // station name, "런 2". Any kind other than run or station is labelled "록스존", and a payload
    // that fails to decode yields no rows.
    val rows = remember(s.id) {
        // If two stations share an exerciseId, associate keeps the last one.
        val idToKey = Stations.ALL.associate { it.exerciseId to it.key }
        var runN = 0
        runCatching { IngestJson.decode(s.payloadJson).segments ?: emptyList() }
            .getOrElse { emptyList() }
            .map { seg ->
                val name: String = when (seg.kind) {
                    "run" -> { runN += 1; "런 $runN" }
                    "station" -> seg.exercise_id?.let { idToKey[it]?.let { key -> stationName[key] } } ?: "스테이션"
                    else -> "록스존"
                }
                // A null split is kept as 0, which the row shows as "기록 없음" instead of a time.
                val ms: Long = seg.split_time_ms ?: 0L
                // The flag is true only when erg and its samples are present and the list is
                // non-empty; a null erg, null samples or an empty list all give false.
                Triple(name, ms, seg.erg?.samples?.isNotEmpty() == true)
            }
    }

    Scaffold(timeText = { TimeText() }) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { BrandHeader("기록 상세") }
            item {
                Text(dateFmt.format(Date(s.createdAtMs)), fontSize = 12.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            }
            if (rows.isEmpty()) item { Text("구간 정보 없음", color = mutedText, fontSize = 11.sp) }
            items(rows.size) { i ->
                val (name, ms, hasErg) = rows[i]
                // Rows have an empty onClick, so tapping a segment does nothing.
                Chip(
                    onClick = {},
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(name, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) },
                    secondaryLabel = {
                        Text(if (ms > 0) fmtTotal(ms) else "기록 없음", fontSize = 9.sp, color = if (ms > 0) raceYellow else mutedText, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    },
                    // ERG 샘플이 있는 구간 표시
                    icon = { if (hasErg) Text("✓", fontSize = 12.sp, color = raceYellow) },
                    colors = ChipDefaults.secondaryChipColors(surfaceHi),
                )
            }
            // The label follows the sent flag computed by ArchiveScreen; tapping after it reads
            // "sent" calls onSend and resends again.
            item { PrimaryActionChip(text = if (sent) "전송됨 ✓" else "폰으로 재전송", modifier = Modifier.padding(top = 6.dp), onClick = onSend) }
            item { Spacer(Modifier.height(12.dp)) }
        }
    }
}

// ===== SETTINGS =====
// 시계 설정 토글(Haptic/Wake/Ambient/Gym mode) · PM5 연결 · 저장된 PM5 초기화.
@Composable
fun SettingsScreen(
    ble: Pm5BleClient,
    ensureBle: (then: () -> Unit) -> Unit,
) {
    val ctx = LocalContext.current
    // 초기값은 WearStore에서 읽는다.
    var haptic by remember { mutableStateOf(WearStore.hapticEnabled(ctx)) }
    // Each flag is read from WearStore only at first composition; every toggle writes both the
    // local state and the store, keeping the switch and the saved value in step.
    var wake by remember { mutableStateOf(WearStore.screenOnEnabled(ctx)) }
    var ambient by remember { mutableStateOf(WearStore.ambientEnabled(ctx)) }
    var gym by remember { mutableStateOf(WearStore.gymModeEnabled(ctx)) }
    var cleared by remember { mutableStateOf(false) }
    // Expected values are idle, scan, connect, ok and error, as the chip label handles; any other
    // value from ble's onState shows the default "PM5 연결" label.
    var pmState by remember { mutableStateOf("idle") }
    var pmMessage by remember { mutableStateOf("") }

    // Settings passes an empty sub to every toggle, so each still renders a secondary label slot
    // holding empty text.
    @Composable
    fun toggle(label: String, sub: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        ToggleChip(
            checked = checked,
            onCheckedChange = onChange,
            label = { Text(label, fontSize = 13.sp) },
            toggleControl = { Icon(imageVector = ToggleChipDefaults.switchIcon(checked = checked), contentDescription = null) },
            modifier = Modifier.fillMaxWidth(),
            secondaryLabel = { Text(sub, fontSize = 9.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) },
        )
    }

    // Keyed on Unit, so this runs once; leaving the settings screen closes the BLE client, and a
    // connection started here does not outlive the screen.
    DisposableEffect(Unit) { onDispose { ble.close() } }

    Scaffold(timeText = { TimeText() }) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { Text("SETTINGS", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = raceYellow, textAlign = TextAlign.Center) }

            item { toggle("Haptic", "", haptic) { haptic = it; WearStore.setHapticEnabled(ctx, it) } }
            item { toggle("Wake", "", wake) { wake = it; WearStore.setScreenOnEnabled(ctx, it) } }
            item { toggle("Ambient", "", ambient) { ambient = it; WearStore.setAmbientEnabled(ctx, it) } }
            item { toggle("Gym mode", "", gym) { gym = it; WearStore.setGymModeEnabled(ctx, it) } }

            item { Text("PM5", fontSize = 10.sp, color = mutedText, textAlign = TextAlign.Center) }
            item {
                Chip(
                    onClick = {
                        ensureBle {
                            pmState = "scan"
                            pmMessage = ""
                            ble.connect(
                                onState = { pmState = it },
                                onLive = { pmMessage = it },
                            )
                        }
                    },
                    // 스캔/접속 중에는 중복 탭을 막는다.
                    enabled = pmState !in setOf("scan", "connect"),
                    label = { Text(when (pmState) {
                        "scan" -> "스캔 중…"; "connect" -> "접속 중…"
                        "ok" -> "연결 완료"; "error" -> "실패 — 재시도"
                        else -> "PM5 연결"
                    }, fontSize = 13.sp) },
                    secondaryLabel = if (pmMessage.isNotEmpty()) {
                        { Text(pmMessage, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                    } else null,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            item {
                // cleared is local state only, so the "지움 ✓" mark is lost when the screen is left
                // and re-entered, while the stored MACs stay cleared.
                Chip(
                    onClick = { WearStore.clearPm5Macs(ctx); cleared = true },
                    label = { Text("저장된 PM5 지우기", fontSize = 13.sp) },
                    secondaryLabel = { Text(if (cleared) "지움 ✓" else "다음 연결 때 다시 스캔", fontSize = 9.sp, color = mutedText, overflow = TextOverflow.Ellipsis, maxLines = 1) },
                    colors = ChipDefaults.secondaryChipColors(surfaceHi),
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            item { Spacer(Modifier.height(12.dp)) }
        }
    }
}

// ===== 이번 주 목표 =====
@Composable
fun GoalScreen(goal: GoalPlan?, stationLabel: Map<String, String>) {
    // Totals are shown as raw seconds with an "s" suffix, not through fmtTotal; 754 is shown as
    // "754s".
    Scaffold(timeText = { TimeText() }) {
        ScalingLazyColumn(modifier = Modifier.fillMaxSize()) {
            item { Text("이번 주 목표", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = raceYellow, textAlign = TextAlign.Center) }
            if (goal == null) {
                item { Text("이번 주 WOD 데이터가 없습니다.", color = mutedText, fontSize = 11.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 12.dp)) }
            } else {
                item { MetricRow("체인 총계", "${goal.chainTotalSec}s", big = true) }
                item { MetricRow("드라이런", "${goal.dryRunTotalSec}s") }
                item { MetricRow("레이스", "${goal.raceTotalSec}s") }
                item { Text("스테이션", color = mutedText, fontSize = 10.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 6.dp)) }
                // 스테이션별 목표(Map 순서 유지 — 라벨은 stationLabel, 없으면 키 그대로).
                val targets = goal.stationTargets.entries.toList()
                items(targets.size) { i ->
                    val (station, target) = targets[i]
                    MetricRow(stationLabel[station] ?: station, "${target}s")
                }
            }
        }
    }
}

// 목표 화면 한 행 — 왼쪽 라벨, 오른쪽 굵은 값. big이면 값을 크게.
@Composable
fun MetricRow(label: String, value: String, big: Boolean = false, valueColor: Color = raceYellow) {
    // The card's onClick is empty, so rows are display only; the value uses raceYellow unless the
    // caller passes another colour.
    Card(onClick = {}, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weight gives the label all remaining width, pushing the value to the right edge.
            Text(label, color = mutedText, fontSize = 11.sp, modifier = Modifier.weight(1f))
            // big raises the value from 14sp to 18sp; GoalScreen uses it only for the chain total.
            Text(value, color = valueColor, fontSize = (if (big) 18 else 14).sp, fontWeight = FontWeight.Bold)
        }
    }
}
