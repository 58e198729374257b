package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * A panel like the list screens' whose body is one column of hints, headings and widgets laid
 * out top to bottom by buildContent. The body scrolls when it is taller than the panel.
 */
@OnlyIn(Dist.CLIENT)
abstract class CEBehaviorLayoutScreen extends Screen {
    private static final String OPTION_PREFIX = "config.combat_evolution.datapack_option.";

    protected final Screen parent;
    protected int innerX;
    protected int innerWidth;
    private int left;
    private int top;
    private int panelWidth;
    private int bottom;
    private int viewTop;
    private int viewBottom;
    private int scroll;
    private int contentHeight;
    private final CEDatapackScrollbar scrollbar = new CEDatapackScrollbar();
    private final List<AbstractWidget> content = new ArrayList<>();
    /**
     * Fills are kept apart from text, so a row frame added after its text still lies under it.
     */
    private final List<Consumer<GuiGraphics>> backgrounds = new ArrayList<>();
    private final List<Consumer<GuiGraphics>> texts = new ArrayList<>();

    CEBehaviorLayoutScreen(Screen parent, Component title) {
        super(title);
        this.parent = parent;
    }

    /**
     * Adds the content from y down and returns the y below it. It runs on every init and scroll
     * step, so it only lays out.
     */
    protected abstract int buildContent(int y);

    /** The label of the button that leaves the screen. */
    protected Component backLabel() {
        return Component.m_237115_("config.combat_evolution.back");
    }

    /** Lets a subclass put its own action at the left of the footer. */
    protected void addFooter(int x, int y, int width) {
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // As the list screens, but at most 640 px wide for the single column.
        panelWidth = Math.max(1, Math.min(640, f_96543_ - 16));
        left = (f_96543_ - panelWidth) / 2;
        top = Math.min(8, Math.max(0, f_96544_ / 12));
        bottom = Math.max(top + 1, f_96544_ - 8);
        innerX = left + 12;
        innerWidth = Math.max(1, panelWidth - 24);
        viewTop = top + 30;
        viewBottom = Math.max(viewTop, bottom - 36);
        m_142416_(CEDatapackHelp.toggle(left, top, panelWidth));
        int actionWidth = Math.max(1, (innerWidth - 12) / 3);
        m_142416_(new CEDatapackButton(innerX + innerWidth - actionWidth, bottom - 28, actionWidth, 20, backLabel(), false, this::m_7379_));
        addFooter(innerX, bottom - 28, actionWidth);
        // The init already dropped the old content widgets.
        content.clear();
        rebuildContent();
    }

    /**
     * Lays the content out at the current scroll. A scroll past the end, e.g. after a fold, is
     * clamped and laid out again.
     */
    private void rebuildContent() {
        // Focus is kept by position, so a box being typed in keeps it while the page scrolls.
        int focusIndex = content.indexOf(m_7222_());
        content.forEach(this::m_169411_);
        content.clear();
        backgrounds.clear();
        texts.clear();
        int end = buildContent(viewTop + 6 - scroll);
        // 6 px of padding above and below.
        contentHeight = end + scroll - viewTop + 6;
        int limit = maxScroll();
        if (scroll > limit) {
            scroll = limit;
            rebuildContent();
            return;
        }
        // Widgets not wholly in view are hidden, so they take no clicks over header or footer.
        // Text is clipped instead.
        for (AbstractWidget widget : content) {
            widget.f_93624_ = widget.m_252907_() >= viewTop && widget.m_252907_() + widget.m_93694_() <= viewBottom;
        }
        if (focusIndex >= 0 && focusIndex < content.size()) m_7522_(content.get(focusIndex));
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - (viewBottom - viewTop));
    }

    private void setScroll(int value) {
        int clamped = Math.max(0, Math.min(maxScroll(), value));
        if (clamped == scroll) return;
        scroll = clamped;
        rebuildContent();
    }

    protected <T extends AbstractWidget> T addContentWidget(T widget) {
        content.add(widget);
        return m_142416_(widget);
    }

    protected int addHint(Component text, int y) {
        return addLines(text, y, 0xFFB9CEDF);
    }

    /** Text wrapped to the inner width, 11 px per line. */
    protected int addLines(Component text, int y, int color) {
        for (FormattedCharSequence line : f_96547_.m_92923_(text, innerWidth)) {
            int lineY = y;
            texts.add(graphics -> graphics.m_280648_(f_96547_, line, innerX, lineY, color));
            y += 11;
        }
        return y + 3;
    }

    protected int addHeading(Component label, int y) {
        addText(label, innerX, y + 4, 0xFF8BE2FF);
        backgrounds.add(graphics -> graphics.m_280509_(innerX, y + 15, innerX + innerWidth, y + 16, 0xFF405165));
        return y + 20;
    }

    /** A button at innerX, at most innerWidth wide, with the help of its label's key. */
    protected int addAction(Component label, int y, int width, boolean primary, Runnable action) {
        CEDatapackButton button = addContentWidget(new CEDatapackButton(innerX, y, Math.max(1, Math.min(width, innerWidth)), 20, label, primary, action));
        CEDatapackHelp.attach(button, CEDatapackHelp.label(label));
        return y + 24;
    }

    protected int addCategoryGap(int y) {
        backgrounds.add(graphics -> graphics.m_280509_(innerX, y + 5, innerX + innerWidth, y + 6, 0xFF2A3644));
        return y + 12;
    }

    /** A full-width header that opens or closes a section; "+" marks a closed one. */
    protected int addFoldHeader(Component label, boolean collapsed, Runnable toggle, int y) {
        CEDatapackButton header = addContentWidget(new CEDatapackButton(innerX, y, innerWidth, 20,
                Component.m_237113_(collapsed ? "+  " : "-  ").m_7220_(label), !collapsed, toggle));
        CEDatapackHelp.attach(header, CEDatapackHelp.label(label));
        return y + 22;
    }

    /** Frames an open section across the inner width. */
    protected void addBorder(int top, int bottom) {
        int right = innerX + innerWidth;
        backgrounds.add(graphics -> {
            graphics.m_280509_(innerX, top, right, top + 1, 0xFF405165);
            graphics.m_280509_(innerX, bottom - 1, right, bottom, 0xFF405165);
            graphics.m_280509_(innerX, top, innerX + 1, bottom, 0xFF405165);
            graphics.m_280509_(right - 1, top, right, bottom, 0xFF405165);
        });
    }

    /** Shades one entry inside a section, with the list rows' accent bar on the left. */
    protected void addItemBorder(int top, int bottom) {
        backgrounds.add(graphics -> {
            graphics.m_280509_(innerX + 6, top, innerX + innerWidth - 6, bottom, 0xFF223342);
            graphics.m_280509_(innerX + 6, top, innerX + 8, bottom, 0xFF4C9BB8);
        });
    }

    protected void addText(Component text, int x, int y, int color) {
        texts.add(graphics -> graphics.m_280430_(f_96547_, text, x, y, color));
    }

    /**
     * The label of an option value, from config.combat_evolution.datapack_option.field.value, or
     * the raw value when that has no translation.
     */
    static Component optionLabel(String field, String value) {
        String key = OPTION_PREFIX + field + "." + value;
        return I18n.m_118936_(key) ? Component.m_237115_(key) : Component.m_237113_(value);
    }

    /** The value as text, or the default when the key is missing, null or not a value. */
    static String readValue(JsonObject target, Field field) {
        JsonElement element = target.get(field.key);
        if (element == null || !element.isJsonPrimitive()) return field.defaultValue;
        if (field.kind == Field.Kind.DECIMAL && element.getAsJsonPrimitive().isNumber()) return Double.toString(element.getAsDouble());
        if (field.kind == Field.Kind.BOOL) return Boolean.toString(element.getAsBoolean());
        return element.getAsString();
    }

    /**
     * Booleans and decimals are stored as JSON booleans and numbers, the rest as strings. A
     * decimal that does not parse throws NumberFormatException and changes nothing.
     */
    static void writeValue(JsonObject target, Field field, String value) {
        switch (field.kind) {
            case BOOL -> target.addProperty(field.key, Boolean.parseBoolean(value));
            case DECIMAL -> target.addProperty(field.key, Double.parseDouble(value.trim()));
            default -> target.addProperty(field.key, value);
        }
    }

    /** One editable property of a JSON object: its key, how it is edited, and its default. */
    static final class Field {
        enum Kind { TEXT, BOOL, DECIMAL, SELECT }

        final String key;
        final Kind kind;
        final String defaultValue;
        final List<String> options;

        private Field(String key, Kind kind, String defaultValue, List<String> options) {
            this.key = key;
            this.kind = kind;
            this.defaultValue = defaultValue;
            this.options = options;
        }

        static Field text(String key, String defaultValue) {
            return new Field(key, Kind.TEXT, defaultValue, List.of());
        }

        static Field bool(String key, boolean defaultValue) {
            return new Field(key, Kind.BOOL, Boolean.toString(defaultValue), List.of());
        }

        static Field decimal(String key, double defaultValue) {
            return new Field(key, Kind.DECIMAL, Double.toString(defaultValue), List.of());
        }

        static Field select(String key, String defaultValue, String... options) {
            return new Field(key, Kind.SELECT, defaultValue, List.of(options));
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Over the body the wheel moves 24 px, about a row, per notch. Wheel down (negative
        // delta) moves the content up.
        if (maxScroll() > 0 && mouseX >= left && mouseX < left + panelWidth && mouseY >= viewTop && mouseY < viewBottom) {
            setScroll(scroll - (int) Math.signum(delta) * 24);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (scrollbar.press(mouseX, mouseY, button, left + panelWidth - 8, viewTop, viewBottom, contentHeight, viewBottom - viewTop, scroll, this::setScroll)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return scrollbar.drag(mouseY, button, this::setScroll) || super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return scrollbar.release(button) || super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0090D13);
        graphics.m_280509_(left, top, left + panelWidth, bottom, 0xF0161D27);
        graphics.m_280509_(left, top, left + panelWidth, top + 1, 0xFF526477);
        CEDatapackHelp.drawTitle(graphics, f_96547_, f_96539_, left, panelWidth, top + 11);
        graphics.m_280588_(left, viewTop, left + panelWidth, viewBottom);
        backgrounds.forEach(drawer -> drawer.accept(graphics));
        texts.forEach(drawer -> drawer.accept(graphics));
        graphics.m_280618_();
        if (maxScroll() > 0) {
            CEDatapackViewport.drawDividers(graphics, left + 8, left + panelWidth - 8, viewTop, viewBottom);
            scrollbar.render(graphics, left + panelWidth - 8, viewTop, viewBottom, contentHeight, viewBottom - viewTop, scroll);
        }
        graphics.m_280509_(innerX, bottom - 33, innerX + innerWidth, bottom - 32, 0xFF405165);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        CEDatapackHelp.render(this, graphics, f_96547_, mouseX, mouseY);
    }
}
