/*
 * Provides a client-side editor for the timed events stored in a behavior JSON node, showing a
 * model preview of its animation above a scrollable event list and a seconds timeline. Widget
 * layout and creation are recomputed on every rebuild from the current node, so state that must
 * survive is kept in fields: the selected event (matched by object identity), scroll offsets, the
 * cursor time and the previewer. Mouse presses on the ruler or on a track row start a drag mode
 * that later drag events feed through updateDrag. Each frame, rendering advances playback, then
 * pushes the cursor time into the preview through syncPreview. Edits are written straight into the
 * event JsonObjects through the CEAnimationTimelineData helpers.
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.client.gui.datapack.widgets.ModelPreviewer;
import yesman.epicfight.gameasset.Armatures;

/**
 * Screen that edits the event list of one node in place and returns to its parent screen on close;
 * the drag mode, the selection and the preview are shared by the input handlers, the renderer and
 * the rebuild.
 */
@OnlyIn(Dist.CLIENT)
final class CEAnimationTimelineScreen extends Screen {
    /**
     * Pixel height of one event-list row; track rows use a fixed 20 instead.
     */
    private static final int ROW_HEIGHT = 25;
    /**
     * CURSOR moves only the playhead, START and END move one boundary of the dragged event, and
     * RANGE shifts both boundaries together.
     */
    private enum Drag { NONE, CURSOR, START, END, RANGE }

    private final Screen parent; private final JsonObject node; private final CEDatapackScrollbar listScrollbar = new CEDatapackScrollbar();
    private final CEDatapackScrollbar trackScrollbar = new CEDatapackScrollbar(); private JsonObject selected; private List<JsonObject> events = List.of();
    private AssetAccessor<? extends StaticAnimation> animation; private StaticAnimation animationValue;
    private ModelPreviewer previewer; private EditBox startInput;
    private EditBox endInput; private EditBox commandInput; private EditBox cursorInput; private CEDatapackButton playButton;
    private CEDatapackButton snapButton; private int left; private int top; private int panelWidth; private int bottom;
    private int bodyTop; private int bodyBottom; private int previewX; private int previewWidth; private int editorX;
    /**
     * listScroll and trackScroll hold the index of the first visible event row in each list.
     */
    private int editorWidth; private int formTop; private int listTop; private int listBottom; private int listScroll;
    private int timelineTop; private int trackLeft; private int trackWidth; private int trackTop; private int trackBottom;
    /**
     * duration and cursor are in seconds; cursor is kept within 0..duration by clamp.
     */
    private int trackScroll; private double duration = 1.0; private double cursor; private double playbackSpeed = 1.0;
    private boolean playing; private boolean snapToTick; private boolean syncingInputs; private boolean compactForm; private boolean initialFocus = true;
    /**
     * dragAnchor is the time under the mouse when a drag began; RANGE drags offset originalStart
     * and originalEnd by the distance from it, so repeated drag events never accumulate rounding.
     */
    private long lastPlaybackTime; private Drag drag = Drag.NONE; private JsonObject draggedEvent; private double dragAnchor;
    private double originalStart; private double originalEnd;

    CEAnimationTimelineScreen(Screen parent, JsonObject node, JsonObject initialEvent) {
        super(text("title")); this.parent = parent; this.node = node; this.selected = initialEvent;
        // Opens with the playhead on the requested event's start time; resolveAnimation later
        // clamps it to the animation's duration.
        if (initialEvent != null) cursor = CEAnimationTimelineData.time(initialEvent, "timeStart");
    }

    /**
     * Prefixes every key with the timeline's translation namespace, so text("add") resolves
     * "config.combat_evolution.timeline.add".
     */
    private static Component text(String key, Object... args) { return Component.m_237110_("config.combat_evolution.timeline." + key, args); }
    /**
     * Locale.ROOT keeps '.' as the decimal separator, so the text written into the time boxes
     * parses back with Double.parseDouble; 0.25 becomes "0.250".
     */
    private static String seconds(double value) { return String.format(Locale.ROOT, "%.3f", value); }

    /**
     * Recomputes the whole layout and recreates all widgets from the node, so any code that
     * changes the event list or the selected type only has to mutate the JSON and trigger a
     * rebuild.
     */
    @Override protected void m_7856_() {
        // The rebuild cancels any drag in progress; the press handler therefore sets the drag mode
        // only after selectEvent has returned.
        super.m_7856_(); drag = Drag.NONE; events = CEAnimationTimelineData.events(node);
        // Selection survives only if the exact same JsonObject instance is still in the refreshed
        // list; otherwise the first event is chosen, or none when the list is empty.
        if (selected == null || events.stream().noneMatch(event -> event == selected)) selected = events.isEmpty() ? null : events.get(0);
        // Example at 854x480: panelWidth = min(1120, 842) = 842 and left = (854 - 842) / 2 = 6.
        resolveAnimation(); panelWidth = Math.max(1, Math.min(1120, this.f_96543_ - 12)); left = (this.f_96543_ - panelWidth) / 2; top = 6;
        this.m_142416_(CEDatapackHelp.toggle(left, top, panelWidth)); bottom = this.f_96544_ - 6; bodyTop = top + 45;
        // At height 480 the timeline gets max(68, min(154, 420 / 3)) = 140 px, so timelineTop =
        // max(81, 474 - 32 - 140) = 302 and bodyBottom = 295.
        int timelineHeight = Math.max(68, Math.min(154, (this.f_96544_ - 60) / 3));
        timelineTop = Math.max(bodyTop + 30, bottom - 32 - timelineHeight); bodyBottom = timelineTop - 7; previewX = left + 10;
        // The preview takes 43% of the inner width: (842 - 30) * 43 / 100 = 349, so editorX = 16 +
        // 349 + 10 = 375 and editorWidth = 463.
        previewWidth = Math.max(1, (panelWidth - 30) * 43 / 100); editorX = previewX + previewWidth + 10;
        editorWidth = Math.max(1, left + panelWidth - 10 - editorX); listTop = bodyTop + 14;
        // With bodyTop 51 and bodyBottom 295 the list wants max(26, min(100, 81)) = 81 px, giving
        // listBottom 146.
        int desiredListHeight = Math.max(26, Math.min(100, (bodyBottom - bodyTop) / 3)); listBottom = Math.min(bodyBottom, listTop + desiredListHeight);
        // The full form needs 142 px below the list; in the example 295 - 146 - 7 = 142 is just
        // enough. When it does not fit, the list grows to leave a single 20 px row for the Details
        // and delete buttons.
        compactForm = bodyBottom - listBottom - 7 < 142; if (compactForm) listBottom = Math.max(listTop, bodyBottom - 29);
        // Clamps the scroll after the event count or layout changed, so the last page is never
        // shorter than the visible rows unless there are fewer events than rows.
        formTop = listBottom + 7; listScroll = Math.max(0, Math.min(listScroll, Math.max(0, events.size() - visibleListRows())));
        // The track starts between 48 and 96 px in; at width 842 that is 6 + 96 = 102, leaving
        // trackWidth = 6 + 842 - 20 - 102 = 726.
        trackLeft = left + Math.min(96, Math.max(48, panelWidth / 6));
        trackWidth = Math.max(1, left + panelWidth - 20 - trackLeft);
        // Example: trackTop = 345 and trackBottom = max(345, 435) = 435, so (435 - 345) / 20 = 4
        // track rows are visible.
        trackTop = timelineTop + 43; trackBottom = Math.max(trackTop, bottom - 39); trackScroll = Math.max(0, Math.min(trackScroll, Math.max(0, events.size() - visibleTrackRows())));
        // Runs only on the first layout so the event passed to the constructor is scrolled into
        // view; later rebuilds keep the user's scroll.
        if (initialFocus) { int index = indexOf(selected); listScroll = reveal(index, listScroll, visibleListRows()); trackScroll = reveal(index, trackScroll, visibleTrackRows()); initialFocus = false; }
        // The preview is created before the playback controls because updatePlaybackButtons
        // enables the play button only when a previewer exists. Resetting lastPlaybackTime stops
        // the first frame after a rebuild from counting the rebuild time as playback.
        createPreview(); createPlaybackControls(); createEventControls(); lastPlaybackTime = Util.m_137550_();
        int doneWidth = Math.min(100, Math.max(1, panelWidth / 5));
        button(left + panelWidth - doneWidth - 10, bottom - 24, doneWidth, 18, Component.m_237115_("config.combat_evolution.datapack_behavior_done"), true, this::m_7379_);
        button(left + 10, bottom - 24, Math.min(130, Math.max(1, panelWidth / 4)), 18, text("add"), true, this::addEvent); updatePlaybackButtons();
    }

    /**
     * Any failure while parsing the id or fetching the animation leaves both fields null, which
     * later disables the preview and the play button.
     */
    private void resolveAnimation() {
        animation = null; animationValue = null; try { ResourceLocation id = ResourceLocation.m_135820_(CEBehaviorGroupData.text(node, "animation", ""));
            if (id != null) animation = AnimationManager.byKey(id); if (animation != null) animationValue = animation.get(); } catch (RuntimeException ignored) { animation = null; }
        // The node's timeline duration is derived with the animation's total time as input, or 0
        // when there is no animation, and the cursor is clamped into the new range.
        duration = CEAnimationTimelineData.duration(node, animationValue == null ? 0.0 : animationValue.getTotalTime()); cursor = CEAnimationTimelineData.clamp(cursor, duration);
        JsonObject params = node.has("animationParams") && node.get("animationParams").isJsonObject() ? node.getAsJsonObject("animationParams") : new JsonObject();
        // A missing or non-positive playSpeed falls back to 1.0, so playback never stalls or runs
        // backwards.
        playbackSpeed = params.has("playSpeed") ? CEAnimationTimelineData.time(params, "playSpeed") : 1.0; if (playbackSpeed <= 0.0) playbackSpeed = 1.0;
    }

    /**
     * Builds or repositions the model preview; the previewer instance is reused across rebuilds so
     * the animation is started only once.
     */
    private void createPreview() {
        if (animationValue == null) { destroyPreview(); return; }
        try { boolean created = previewer == null;
            // The constructor bounds are placeholders; the real bounds are set immediately below
            // from the current layout.
            if (created) previewer = new ModelPreviewer(10, 20, 36, 60, null, null, Armatures.BIPED, Meshes.BIPED);
            // The height leaves room for the header row and the playback buttons: 295 - 51 - 42 =
            // 202 in the example.
            previewer._setX(previewX); previewer._setY(bodyTop + 14); previewer._setWidth(previewWidth); previewer._setHeight(Math.max(1, bodyBottom - bodyTop - 42)); previewer.resize(null);
            ClientAnimator animator = (ClientAnimator) previewer.getAnimator();
            // Soft pause stops the animator from advancing on its own; the displayed frame comes
            // only from syncPreview writing the cursor time.
            if (created) animator.baseLayer.playAnimationInstantly(animation, animator.getEntityPatch()); animator.setSoftPause(true); this.m_142416_(previewer); syncPreview();
        } catch (RuntimeException exception) { destroyPreview(); }
    }

    /**
     * Lays out the step, play, cursor-box and snap controls; the step buttons move the cursor by
     * 0.05 s.
     */
    private void createPlaybackControls() {
        // Example with previewWidth 349: stepWidth = max(20, min(34, 85)) = 34 and playWidth = 349
        // - 68 - 8 = 273.
        int y = bodyBottom - 21; int gap = 4; int stepWidth = Math.max(20, Math.min(34, (previewWidth - 2 * gap) / 4)); int playWidth = Math.max(1, previewWidth - 2 * stepWidth - 2 * gap);
        button(previewX, y, stepWidth, 20, Component.m_237113_("<"), false, () -> seek(cursor - 0.05));
        playButton = button(previewX + stepWidth + gap, y, playWidth, 20, text("play"), true, this::togglePlayback); CEDatapackHelp.attach(playButton, text("play_hint", String.format(Locale.ROOT, "%.2f", playbackSpeed)));
        button(previewX + previewWidth - stepWidth, y, stepWidth, 20, Component.m_237113_(">"), false, () -> seek(cursor + 0.05));
        // The cursor box accepts only finite values from 0 to duration; on success it seeks
        // without rewriting the box being typed into, on failure it only recolors the box.
        int cursorWidth = Math.min(74, Math.max(30, panelWidth / 9)); cursorInput = this.input(this.left + this.panelWidth - cursorWidth - 10, timelineTop + 1, cursorWidth, 18, text("cursor"), seconds(cursor), raw -> { if (syncingInputs) return; try { double value = Double.parseDouble(raw); if (!Double.isFinite(value) || value < 0.0 || value > duration) throw new NumberFormatException(); seekWithoutInput(value); cursorInput.m_94202_(0xffe0e0e0); } catch (NumberFormatException exception) { cursorInput.m_94202_(0xffff8585); } });
        // Example: the snap button width is min(112, 726 - 74 - 12) = 112.
        snapButton = button(trackLeft, timelineTop, Math.min(112, Math.max(1, trackWidth - cursorWidth - 12)), 20, text("snap_off"), false, () -> { snapToTick = !snapToTick; updatePlaybackButtons(); }); CEDatapackHelp.attach(snapButton, text("snap_hint"));
    }

    /**
     * Creates the editing widgets for the selected event; the time and command boxes are nulled
     * first so stale boxes are not synced after a type change.
     */
    private void createEventControls() {
        startInput = endInput = commandInput = null; if (selected == null) return;
        if (compactForm) {
            // Compact mode edits the event in a separate form screen instead of inline boxes.
            int deleteWidth = Math.min(28, Math.max(1, editorWidth / 5)); this.button(editorX, formTop, Math.max(1, editorWidth - deleteWidth - 5), 20, text("details"), false, this::editDetails); this.button(editorX + editorWidth - deleteWidth, formTop, deleteWidth, 20, Component.m_237113_("x"), false, this::removeSelected);
            return;
        }
        int y = formTop; int deleteWidth = Math.min(30, Math.max(1, editorWidth / 5));
        // Cycles to the next entry of TYPES, wrapping at the end; a type not found in the list
        // gives index -1 and therefore the first type.
        CEDatapackButton type = this.button(editorX, y, Math.max(1, editorWidth - deleteWidth - 5), 20, CEBehaviorLayoutScreen.optionLabel("type", CEAnimationTimelineData.type(selected)), false, () -> { int index = CEAnimationTimelineData.TYPES.indexOf(CEAnimationTimelineData.type(selected)); CEAnimationTimelineData.setType(selected, CEAnimationTimelineData.TYPES.get((index + 1) % CEAnimationTimelineData.TYPES.size()), duration); this.m_232761_(); });
        CEDatapackHelp.attach(type, CEDatapackHelp.field(selected, "type")); CEDatapackButton remove = this.button(editorX + editorWidth - deleteWidth, y, deleteWidth, 20, Component.m_237113_("x"), false, this::removeSelected); CEDatapackHelp.hint(remove, text("delete")); y += 24;
        String eventType = CEAnimationTimelineData.type(selected);
        // TICK events have no time inputs, IN_TIME has one full-width start box, and BETWEEN_TIMES
        // splits the width into start and end boxes, e.g. (463 - 5) / 2 = 229 each.
        if (!eventType.equals("TICK")) { boolean range = eventType.equals("BETWEEN_TIMES"); int inputWidth = range ? Math.max(1, (editorWidth - 5) / 2) : editorWidth; startInput = timeInput(editorX, y + 11, inputWidth, false); if (range) endInput = timeInput(editorX + inputWidth + 5, y + 11, inputWidth, true); y += 35; } else y += 12;
        int executorWidth = Math.min(95, Math.max(36, editorWidth / 3));
        // A missing onTarget counts as false, so the first click stores true.
        CEDatapackButton executor = this.button(editorX + editorWidth - executorWidth, y, executorWidth, 20, executorLabel(), false, () -> { boolean target = selected.has("onTarget") && selected.get("onTarget").getAsBoolean(); selected.addProperty("onTarget", !target); this.m_232761_(); });
        CEDatapackHelp.attach(executor, CEDatapackHelp.field(selected, "onTarget"));
        // Every keystroke writes the raw command text into the event.
        commandInput = input(editorX, y + 24, editorWidth, 20, Component.m_237115_("config.combat_evolution.datapack_field.command"), CEBehaviorGroupData.text(selected, "command", ""), raw -> selected.addProperty("command", raw)); commandInput.m_94199_(32767); commandInput.m_257771_(text("command_hint"));
    }

    /**
     * Stops playback and opens a generic form over the selected event; the validator returns an
     * empty component when the timing is valid and the invalid_time message otherwise.
     */
    private void editDetails() {
        if (selected == null || f_96541_ == null) return; playing = false;
        f_96541_.m_91152_(new CEDatapackFormScreen(this, selected, text("title"), List.of(CEDatapackFormScreen.Field.select("type", "IN_TIME", CEAnimationTimelineData.TYPES.toArray(String[]::new)), CEDatapackFormScreen.Field.decimal("timeStart", 0.0), CEDatapackFormScreen.Field.decimal("timeEnd", 0.0), CEDatapackFormScreen.Field.bool("onTarget", false), CEDatapackFormScreen.Field.text("command", "")), updated -> CEAnimationTimelineData.validTiming(updated, duration) ? Component.m_237119_() : text("invalid_time")));
    }

    /**
     * Builds a start or end box whose responder writes the event only when the value is finite,
     * within 0..duration and, for BETWEEN_TIMES, keeps start strictly below end; with end = 1.2,
     * typing 1.2 into start is rejected.
     */
    private EditBox timeInput(int x, int y, int inputWidth, boolean end) {
        String key = end ? "timeEnd" : "timeStart"; EditBox input = new EditBox(this.f_96547_, x, y, inputWidth, 20, text(end ? "end" : "start")); input.m_94199_(32);
        input.m_94144_(seconds(CEAnimationTimelineData.time(selected, key))); CEDatapackHelp.attach(input, CEDatapackHelp.field(selected, key));
        // Events that are already invalid when the screen opens get the error color and message
        // immediately, not only after an edit.
        if (!CEAnimationTimelineData.validTiming(selected, duration)) { input.m_94202_(0xffff8585); CEDatapackHelp.validation(input, CEDatapackHelp.field(selected, key), text("invalid_time")); }
        input.m_94151_(raw -> { if (syncingInputs) return; try { double value = Double.parseDouble(raw); if (!Double.isFinite(value) || value < 0.0 || value > duration) throw new NumberFormatException();
                if (CEAnimationTimelineData.type(selected).equals("BETWEEN_TIMES")) { double other = CEAnimationTimelineData.time(selected, end ? "timeStart" : "timeEnd"); if (end ? value <= other : value >= other) throw new NumberFormatException(); }
                selected.addProperty(key, value); seek(value); input.m_94202_(0xffe0e0e0); CEDatapackHelp.attach(input, CEDatapackHelp.field(selected, key)); } catch (NumberFormatException exception) { input.m_94202_(0xffff8585); CEDatapackHelp.validation(input, CEDatapackHelp.field(selected, key), text("invalid_time")); } });
        return this.m_142416_(input);
    }

    /**
     * Generic text box with a 32767 character limit whose label is also attached as its help text.
     */
    private EditBox input(int x, int y, int inputWidth, int inputHeight, Component label, String value, Consumer<String> responder) { EditBox input = new EditBox(this.f_96547_, x, y, Math.max(1, inputWidth), inputHeight, label); input.m_94199_(32767); input.m_94144_(value); CEDatapackHelp.attach(input, CEDatapackHelp.label(label)); input.m_94151_(responder); return this.m_142416_(input); }
    private CEDatapackButton button(int x, int y, int buttonWidth, int buttonHeight, Component label, boolean primary, Runnable action) { return this.m_142416_(new CEDatapackButton(x, y, Math.max(1, buttonWidth), buttonHeight, label, primary, action)); }
    private Component executorLabel() { boolean target = selected.has("onTarget") && selected.get("onTarget").getAsBoolean(); return CEBehaviorLayoutScreen.optionLabel("onTarget", Boolean.toString(target)); }
    /**
     * Adds an IN_TIME event at the cursor, then scrolls both lists to their last page and rebuilds
     * so the new event gets its controls.
     */
    private void addEvent() { selected = CEAnimationTimelineData.add(node, "IN_TIME", cursor, duration); playing = false; events = CEAnimationTimelineData.events(node); listScroll = Math.max(0, events.size() - visibleListRows()); trackScroll = Math.max(0, events.size() - visibleTrackRows()); this.m_232761_(); }
    /**
     * Clearing the selection lets the rebuild pick the first remaining event.
     */
    private void removeSelected() { if (selected == null) return; CEAnimationTimelineData.remove(node, selected); selected = null; this.m_232761_(); }
    /**
     * Selecting stops playback, scrolls the event into view in both lists and, except for TICK
     * events, jumps the cursor to its start.
     */
    private void selectEvent(JsonObject event) { selected = event; playing = false; int index = indexOf(event); listScroll = reveal(index, listScroll, visibleListRows()); trackScroll = reveal(index, trackScroll, visibleTrackRows()); if (!CEAnimationTimelineData.type(event).equals("TICK")) cursor = CEAnimationTimelineData.clamp(CEAnimationTimelineData.time(event, "timeStart"), duration); this.m_232761_(); }
    /**
     * Compares by identity, matching how the rebuild decides whether the selection still exists;
     * -1 when absent.
     */
    private int indexOf(JsonObject event) { for (int index = 0; index < events.size(); index++) if (events.get(index) == event) return index; return -1; }
    /**
     * Returns a scroll offset that keeps index visible: with visible 3, index 7 at scroll 2 gives
     * 5, index 1 gives 1, and -1 gives 0.
     */
    private static int reveal(int index, int scroll, int visible) { if (index < scroll) return Math.max(0, index); return index >= scroll + visible ? Math.max(0, index - visible + 1) : scroll; }
    /**
     * Both return at least 1 so scroll clamping and hit-testing still work when a list area is
     * tiny.
     */
    private int visibleListRows() { return Math.max(1, (listBottom - listTop) / ROW_HEIGHT); } private int visibleTrackRows() { return Math.max(1, (trackBottom - trackTop) / 20); }
    /**
     * Does nothing without a preview; starting at the end rewinds to 0 so playback has time left
     * to play.
     */
    private void togglePlayback() { if (previewer == null) return; if (!playing && cursor >= duration) cursor = 0; playing = !playing; lastPlaybackTime = Util.m_137550_(); updatePlaybackButtons(); }
    private void updatePlaybackButtons() { if (playButton != null) { playButton.f_93623_ = previewer != null; playButton.m_93666_(text(playing ? "pause" : "play")); } if (snapButton != null) { snapButton.setPrimary(snapToTick); snapButton.m_93666_(text(snapToTick ? "snap_on" : "snap_off")); } }
    /**
     * seek also refreshes the cursor box; seekWithoutInput is for callers that are themselves that
     * box.
     */
    private void seek(double time) { seekWithoutInput(time); updateCursorInput(); }
    private void seekWithoutInput(double time) { playing = false; cursor = CEAnimationTimelineData.clamp(time, duration); updatePlaybackButtons(); syncPreview(); }
    /**
     * The box is left alone while m_93696_ reports true on it, so text being typed is not
     * overwritten.
     */
    private void updateCursorInput() { if (cursorInput == null) return; if (!cursorInput.m_93696_()) { syncingInputs = true; cursorInput.m_94144_(seconds(cursor)); cursorInput.m_94202_(0xffe0e0e0); syncingInputs = false; } }
    /**
     * syncingInputs makes the responders return early, so writing the stored times back into the
     * boxes is not treated as user input.
     */
    private void syncTimeInputs() { syncingInputs = true; if (startInput != null) { startInput.m_94144_(seconds(CEAnimationTimelineData.time(selected, "timeStart"))); startInput.m_94202_(0xffe0e0e0); CEDatapackHelp.attach(startInput, CEDatapackHelp.field(selected, "timeStart")); } if (endInput != null) { endInput.m_94144_(seconds(CEAnimationTimelineData.time(selected, "timeEnd"))); endInput.m_94202_(0xffe0e0e0); CEDatapackHelp.attach(endInput, CEDatapackHelp.field(selected, "timeEnd")); } syncingInputs = false; }

    /**
     * Forces the preview's animation player to the cursor time; with soft pause set this is what
     * picks the shown frame.
     */
    private void syncPreview() { if (previewer == null) return; AnimationPlayer player = previewer.getAnimator().getPlayerFor(null); if (player != null) player.setElapsedTime((float) cursor); }
    /**
     * The sync runs before the previewer's own tick so it renders the cursor time, not a frame it
     * advanced itself.
     */
    @Override public void m_86600_() { super.m_86600_(); if (previewer != null) { syncPreview(); previewer._tick(); } }

    /**
     * Mouse presses go first to the two scrollbars, then the event list, then the ruler and track
     * rows, and only then to the default handling.
     */
    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (listScrollbar.press(mouseX, mouseY, button, editorX + editorWidth - 4, listTop, listBottom, events.size(), visibleListRows(), listScroll, value -> listScroll = value)) return true;
        if (trackScrollbar.press(mouseX, mouseY, button, left + panelWidth - 8, trackTop, trackBottom, events.size(), visibleTrackRows(), trackScroll, value -> trackScroll = value)) return true;
        // Example: a click 60 px below listTop hits row 60 / 25 = 2, so listScroll + 2; clicks
        // below the last event are swallowed.
        if (button == 0 && mouseX >= editorX && mouseX < editorX + editorWidth - 8 && mouseY >= listTop && mouseY < listBottom) { int index = listScroll + (int) (mouseY - listTop) / ROW_HEIGHT; if (index < events.size()) selectEvent(events.get(index)); return true; }
        if (button == 0 && mouseX >= trackLeft - 5 && mouseX <= trackLeft + trackWidth + 5) {
            // The band between the ruler labels and the first track row scrubs the cursor
            // directly.
            if (mouseY >= timelineTop + 21 && mouseY < trackTop) { this.m_7522_(null); drag = Drag.CURSOR; seek(timeAt(mouseX)); return true; }
            if (mouseY >= trackTop && mouseY < trackBottom) {
                // Clicks on empty rows past the last event are consumed without starting a drag.
                int index = trackScroll + (int) (mouseY - trackTop) / 20; if (index >= events.size()) return true; JsonObject event = events.get(index);
                // Selecting rebuilds the screen, which can change the duration, so the handles are
                // hit-tested on the scale that the drag then uses.
                selectEvent(event);
                // The times are read after selectEvent so the hit-test and the drag use the values
                // current after the rebuild.
                double start = CEAnimationTimelineData.time(event, "timeStart"); double end = CEAnimationTimelineData.time(event, "timeEnd"); String type = CEAnimationTimelineData.type(event);
                // A handle is hit within 6 px of its marker; only BETWEEN_TIMES events have an end
                // handle and a draggable body between the handles.
                boolean atStart = Math.abs(mouseX - xAt(start)) <= 6.0, atEnd = type.equals("BETWEEN_TIMES") && Math.abs(mouseX - xAt(end)) <= 6.0, inRange = type.equals("BETWEEN_TIMES") && mouseX > xAt(start) && mouseX < xAt(end);
                this.m_7522_(null); draggedEvent = event; originalStart = start; originalEnd = end; dragAnchor = timeAt(mouseX);
                // TICK events only scrub the cursor. When the handles overlap, END wins so that a
                // zero-width range can still be widened; a click away from any handle scrubs.
                drag = type.equals("TICK") ? Drag.CURSOR : atEnd ? Drag.END : atStart ? Drag.START : inRange ? Drag.RANGE : Drag.CURSOR; updateDrag(mouseX); return true;
            }
        }
        // Falls through to the default handling so widgets such as the buttons and boxes still
        // receive clicks.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Maps a screen x to seconds on the track, snapping to ticks when enabled.
     */
    private double timeAt(double mouseX) { return CEAnimationTimelineData.timeAt(mouseX, trackLeft, trackWidth, duration, snapToTick); }
    /**
     * Example with trackLeft 102, trackWidth 726 and duration 2.0: time 0.5 maps to 102 +
     * round(0.25 * 726) = 284.
     */
    private int xAt(double time) { return trackLeft + (int) Math.round(CEAnimationTimelineData.clamp(time, duration) / duration * trackWidth); }

    /**
     * Applies one drag step: boundary drags store the new time and then follow the value actually
     * stored; range drags shift from the original times; every mode ends by moving the cursor.
     */
    private void updateDrag(double mouseX) { double time = timeAt(mouseX);
        if (drag == Drag.START || drag == Drag.END) { CEAnimationTimelineData.setBoundary(draggedEvent, drag == Drag.END, time, duration); time = CEAnimationTimelineData.time(draggedEvent, drag == Drag.END ? "timeEnd" : "timeStart"); syncTimeInputs(); }
        else if (drag == Drag.RANGE) { CEAnimationTimelineData.moveRange(draggedEvent, originalStart, originalEnd, time - dragAnchor, duration); syncTimeInputs(); } seek(time); }

    /**
     * The active timeline drag takes priority; the || means the track scrollbar is tried only when
     * the list scrollbar did not take the drag.
     */
    @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (button == 0 && drag != Drag.NONE) { updateDrag(mouseX); return true; }
        if (listScrollbar.drag(mouseY, button, value -> listScroll = value) || trackScrollbar.drag(mouseY, button, value -> trackScroll = value)) return true;
        if (previewer != null && previewer.m_7979_(mouseX, mouseY, button, dx, dy)) return true; return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    /**
     * Any left release ends the drag; the non-short-circuit | makes both scrollbars release even
     * when the first one reports true.
     */
    @Override public boolean m_6348_(double mouseX, double mouseY, int button) { boolean handled = button == 0 && drag != Drag.NONE; if (button == 0) { drag = Drag.NONE; draggedEvent = null; } handled |= listScrollbar.release(button) | trackScrollbar.release(button); return super.m_6348_(mouseX, mouseY, button) || handled; }

    /**
     * Each wheel notch scrolls two rows, clamped to the last full page.
     */
    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX >= editorX && mouseX < editorX + editorWidth && mouseY >= listTop && mouseY < listBottom) { listScroll = Math.max(0, Math.min(Math.max(0, events.size() - visibleListRows()), listScroll - (int) Math.signum(delta) * 2)); return true; }
        // The track branch tests only Y, so the wheel anywhere across the track rows scrolls that
        // list.
        if (mouseY >= trackTop && mouseY < trackBottom) { trackScroll = Math.max(0, Math.min(Math.max(0, events.size() - visibleTrackRows()), trackScroll - (int) Math.signum(delta) * 2)); return true; }
        // The previewer gets the wheel only when the mouse is over it.
        if (previewer != null && previewer.m_5953_(mouseX, mouseY)) return previewer.m_6050_(mouseX, mouseY, delta); return super.m_6050_(mouseX, mouseY, delta);
    }

    // Space toggles playback, left/right arrows step the cursor unless a text box has focus.
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) { if (this.m_7222_() instanceof EditBox) return super.m_7933_(key, scanCode, modifiers); if (key == GLFW.GLFW_KEY_SPACE) { togglePlayback(); return true; } if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT) { seek(cursor + (key == GLFW.GLFW_KEY_LEFT ? -0.05 : 0.05)); return true; } return super.m_7933_(key, scanCode, modifiers); }
    /**
     * The previewer is destroyed when the screen is removed, and also whenever the animation is
     * missing or preview creation fails.
     */
    @Override public void m_7861_() { destroyPreview(); super.m_7861_(); } private void destroyPreview() { if (previewer != null) { previewer.onDestroy(); previewer = null; } }
    /**
     * Playback is stopped before the parent screen is shown again.
     */
    @Override public void m_7379_() { playing = false; if (this.f_96541_ != null) this.f_96541_.m_91152_(parent); }

    /**
     * Advances playback from the wall clock before drawing, so playback speed does not depend on
     * frame rate.
     */
    @Override public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Example: 50 ms since the last frame at playSpeed 1.5 advances the cursor by 0.05 * 1.5 =
        // 0.075 s; reaching the duration stops playback and relabels the button.
        long now = Util.m_137550_(); if (playing) { cursor = Math.min(duration, cursor + Math.max(0L, now - lastPlaybackTime) / 1000.0 * playbackSpeed); if (cursor >= duration) { playing = false; updatePlaybackButtons(); } updateCursorInput(); } lastPlaybackTime = now; syncPreview();
        this.m_280273_(graphics); graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xb0090d13); graphics.m_280509_(left, top, left + panelWidth, bottom, 0xf0161d27);
        // The animation id is trimmed to fit the panel width and drawn under the title; "-" is
        // shown when the node has none.
        CEDatapackHelp.drawTitle(graphics, f_96547_, this.f_96539_, left, panelWidth, top + 7); String animationId = CEBehaviorGroupData.text(node, "animation", "-"); graphics.m_280488_(f_96547_, f_96547_.m_92834_(animationId, panelWidth - 20), left + 10, top + 23, 0xffb7c8d8);
        graphics.m_280430_(f_96547_, text("preview"), previewX, bodyTop, 0xff8be2ff); graphics.m_280430_(f_96547_, text("events", events.size()), editorX, bodyTop, 0xff8be2ff); if (previewer == null) graphics.m_280554_(f_96547_, text("missing_animation"), previewX + 5, bodyTop + 25, Math.max(1, previewWidth - 10), 0xffffcf79);
        // Custom list and timeline drawing happens before the super call, so widgets are drawn on
        // top of it.
        renderEventList(graphics, mouseX, mouseY); renderFormLabels(graphics); renderTimeline(graphics, mouseX, mouseY); super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Over the ruler and track the hover help shows the time under the mouse; over an invalid
        // list row it shows the timing error instead, flagged as an error.
        Component hoverHelp = null; boolean errorHint = false; if (mouseX >= trackLeft && mouseX <= trackLeft + trackWidth && mouseY >= timelineTop + 26 && mouseY < trackBottom) hoverHelp = text("drag_hint", seconds(timeAt(mouseX)));
        else if (mouseX >= editorX && mouseX < editorX + editorWidth && mouseY >= listTop && mouseY < listBottom) { int index = listScroll + (mouseY - listTop) / ROW_HEIGHT; if (index < events.size() && !CEAnimationTimelineData.validTiming(events.get(index), duration)) { hoverHelp = text("invalid_time"); errorHint = true; } }
        CEDatapackHelp.render(this, graphics, f_96547_, mouseX, mouseY, hoverHelp, errorHint, widget -> true);
    }

    /**
     * Draws the visible rows from listScroll, each with a numbered time summary and its command
     * line, ending with the scrollbar.
     */
    private void renderEventList(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(editorX, listTop, editorX + editorWidth, listBottom, 0xff101923); graphics.m_280588_(editorX, listTop, editorX + editorWidth - 7, listBottom);
        // The selected row takes priority over hover when choosing its background, and invalid
        // timing changes the summary color.
        for (int row = 0; row < visibleListRows() && row + listScroll < events.size(); row++) { int index = row + listScroll; JsonObject event = events.get(index); int y = listTop + row * ROW_HEIGHT; boolean hovered = mouseX >= editorX && mouseX < editorX + editorWidth && mouseY >= y && mouseY < y + ROW_HEIGHT; graphics.m_280509_(editorX, y, editorX + editorWidth - 7, y + ROW_HEIGHT - 1, event == selected ? 0xff214d69 : hovered ? 0xff34485c : 0xff202f3d); String label = (index + 1) + ". " + eventSummary(event); boolean valid = CEAnimationTimelineData.validTiming(event, duration); graphics.m_280488_(f_96547_, f_96547_.m_92834_(label, Math.max(1, editorWidth - 16)), editorX + 4, y + 3, valid ? 0xffe7ecf2 : 0xffff9999); String command = CEBehaviorGroupData.text(event, "command", ""); graphics.m_280488_(f_96547_, f_96547_.m_92834_(command.isBlank() ? text("empty_command").getString() : command, Math.max(1, editorWidth - 16)), editorX + 4, y + 14, 0xffa9b9c8); }
        // Shows a placeholder message when the node has no events.
        if (events.isEmpty()) graphics.m_280554_(f_96547_, text("empty"), editorX + 4, listTop + 4, Math.max(1, editorWidth - 12), 0xffa9b9c8); graphics.m_280618_(); listScrollbar.render(graphics, editorX + editorWidth - 4, listTop, listBottom, events.size(), visibleListRows(), listScroll);
    }

    /**
     * Example: an IN_TIME event at 0.25 reads "0.250 s", a BETWEEN_TIMES event reads "0.250 s -
     * 0.500 s", and a TICK event shows only its type label.
     */
    private String eventSummary(JsonObject event) { String type = CEAnimationTimelineData.type(event); if (type.equals("TICK")) return CEBehaviorLayoutScreen.optionLabel("type", type).getString(); String time = seconds(CEAnimationTimelineData.time(event, "timeStart")) + " s"; return type.equals("BETWEEN_TIMES") ? time + " - " + seconds(CEAnimationTimelineData.time(event, "timeEnd")) + " s" : time; }

    /**
     * Draws the labels for the inline form; its offsets must match createEventControls, where the
     * time boxes sit at formTop + 35 and the command label at 17 px above its box.
     */
    private void renderFormLabels(GuiGraphics graphics) {
        if (selected == null || compactForm) return; graphics.m_280588_(editorX, formTop, editorX + editorWidth, bodyBottom); String type = CEAnimationTimelineData.type(selected);
        // The end label x equals the end box x, editorX + (editorWidth - 5) / 2 + 5.
        if (!type.equals("TICK")) { graphics.m_280430_(f_96547_, text("start"), editorX, formTop + 25, 0xffb7c8d8); if (type.equals("BETWEEN_TIMES")) graphics.m_280430_(f_96547_, text("end"), editorX + (editorWidth - 5) / 2 + 5, formTop + 25, 0xffb7c8d8); } else graphics.m_280430_(f_96547_, text("tick_hint"), editorX, formTop + 25, 0xffb7c8d8);
        if (commandInput != null) graphics.m_280430_(f_96547_, Component.m_237115_("config.combat_evolution.datapack_field.command"), editorX, commandInput.m_252907_() - 17, 0xffb7c8d8); graphics.m_280618_();
    }

    private void renderTimeline(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280509_(left + 8, timelineTop - 3, left + panelWidth - 8, bottom - 31, 0xff101923); graphics.m_280430_(f_96547_, text("seconds"), left + 12, timelineTop + 6, 0xff8be2ff); int rulerY = timelineTop + 26;
        // Ruler ticks are roughly 55 px apart, between 2 and 10 divisions; 726 / 55 gives 10,
        // labelled in steps of duration / 10, with labels kept from running past the right edge.
        int divisions = Math.max(2, Math.min(10, trackWidth / 55)); for (int step = 0; step <= divisions; step++) { int x = trackLeft + trackWidth * step / divisions; graphics.m_280509_(x, rulerY + 10, x + 1, trackBottom, 0xff344658); String label = String.format(Locale.ROOT, "%.2f", duration * step / divisions); graphics.m_280488_(f_96547_, label, Math.min(x - f_96547_.m_92895_(label) / 2, left + panelWidth - f_96547_.m_92895_(label) - 8), rulerY, 0xffb9c8d8); }
        renderAttackPhases(graphics, rulerY + 10); graphics.m_280588_(left + 8, trackTop, left + panelWidth - 13, trackBottom);
        // Each track row shows the event number, colored for invalid timing or selection, over a
        // background bar highlighted for the selected event.
        for (int row = 0; row < visibleTrackRows() && trackScroll + row < events.size(); row++) { int index = trackScroll + row; JsonObject event = events.get(index); int y = trackTop + row * 20; String type = CEAnimationTimelineData.type(event); graphics.m_280488_(f_96547_, "#" + (index + 1), left + 13, y + 6, !CEAnimationTimelineData.validTiming(event, duration) ? 0xffff9999 : (event == selected ? 0xff8be2ff : 0xffa9b9c8)); graphics.m_280509_(trackLeft, y + 2, trackLeft + trackWidth, y + 18, event == selected ? 0x8830526b : 0x66202f3d); int color = event == selected ? 0xff64d2ff : 0xffb396e8; int start = xAt(CEAnimationTimelineData.time(event, "timeStart"));
            // TICK events span the whole track with a bar, BETWEEN_TIMES draw a bar at least 1 px
            // wide between two handles, and other types show one handle at their start.
            if (type.equals("TICK")) { graphics.m_280509_(trackLeft, y + 6, trackLeft + trackWidth, y + 14, 0xaa68ac86); graphics.m_280430_(f_96547_, CEBehaviorLayoutScreen.optionLabel("type", type), trackLeft + 5, y + 6, 0xfff1f5f9); }
            else if (type.equals("BETWEEN_TIMES")) { int end = xAt(CEAnimationTimelineData.time(event, "timeEnd")); graphics.m_280509_(start, y + 6, Math.max(start + 1, end), y + 14, (color & 0x00ffffff) | 0xaa000000); handle(graphics, start, y, color); handle(graphics, end, y, color); }
            else handle(graphics, start, y, color); } graphics.m_280618_(); int cursorX = xAt(cursor); graphics.m_280509_(cursorX, rulerY + 9, cursorX + 1, trackBottom, 0xffffd36b); graphics.m_280509_(cursorX - 3, rulerY + 9, cursorX + 4, rulerY + 13, 0xffffd36b);
        // The cursor line is drawn after the rows so it stays visible over them.
        trackScrollbar.render(graphics, left + panelWidth - 8, trackTop, trackBottom, events.size(), visibleTrackRows(), trackScroll);
    }

    /**
     * For attack animations, each phase with finite times gets a strip from preDelay to contact
     * above the rows; phases whose end does not lie right of their start are skipped.
     */
    private void renderAttackPhases(GuiGraphics graphics, int y) { if (!(animationValue instanceof AttackAnimation attack)) return; for (AttackAnimation.Phase phase : attack.phases) { if (!Float.isFinite(phase.preDelay) || !Float.isFinite(phase.contact)) continue; int start = xAt(phase.preDelay), end = xAt(phase.contact); if (end > start) graphics.m_280509_(start, y, end, y + 5, 0xffd98b4c); } }
    /**
     * Draws a marker as a tall 5 px bar crossed by a wider 9 px bar, both centered on x.
     */
    private static void handle(GuiGraphics graphics, int x, int y, int color) { graphics.m_280509_(x - 2, y + 3, x + 3, y + 17, color); graphics.m_280509_(x - 4, y + 7, x + 5, y + 13, color); }
}
