package com.hp.thermalshockreforged.content.remaininggui;

import java.util.List;

/**
 * The remaining interfaces, one menu type each, registered under the id. The id is also the lang
 * prefix of every label on the page. Image and button positions are relative to the panel.
 */
public enum RemainingGuiPage {
  /** Trade template: the player inventory below, the trade button (action 0) on the right. */
  CHAR_TRADE_TEMPLATE(
      "char_trade_template",
      208,
      182,
      List.of(new Image("char_trade_template", 0, 0, 208, 182)),
      List.of(new Line("label_trade", 23, 8, -1)),
      List.of(new Button("fabricator_craft_button", 145, 40, 40, 18, 0))),
  /** Vault: the code box sits at 81, 31; the button sends whatever was typed. */
  LIMBO_VAULT_GUI(
      "limbo_vault_gui",
      210,
      80,
      List.of(new Image("limbo_vault_gui", 0, 0, 210, 80)),
      List.of(new Line("label_vault", 9, 9, -1), new Line("label_code", 9, 36, -1)),
      List.of(new Button("fabricator_craft_button", 159, 55, 40, 18, 0))),
  /** Second talk page of civilian 8: name in the label box, speech in the speech box. */
  CIVIL_8_TLK_2(
      "laven_civil_8_tlk_2",
      276,
      182,
      List.of(new Image("mainspeechbox", 0, 103, 276, 276), new Image("mainlabelbox", 0, -30, 134, 134)),
      List.of(new Line("label_name", 5, 93, -1), new Line("label_dialogue", 9, 112, -1)),
      List.of());

  public final String id;
  public final int width;
  public final int height;
  public final List<Image> images;
  public final List<Line> lines;
  public final List<Button> buttons;

  RemainingGuiPage(
      String id, int width, int height, List<Image> images, List<Line> lines, List<Button> buttons) {
    this.id = id;
    this.width = width;
    this.height = height;
    this.images = images;
    this.lines = lines;
    this.buttons = buttons;
  }

  /** The lang key of one label of this page, e.g. gui.thermal_shock_reforged.limbo_vault_gui.label_vault. */
  public String translation(String suffix) {
    return "gui.thermal_shock_reforged." + id + "." + suffix;
  }

  public record Image(String texture, int x, int y, int width, int height) {}

  public record Line(String suffix, int x, int y, int color) {}

  /** A negative action marks a button that does nothing when pressed. */
  public record Button(String texture, int x, int y, int width, int height, int action) {}
}
