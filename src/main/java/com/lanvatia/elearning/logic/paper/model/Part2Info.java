package com.lanvatia.elearning.logic.paper.model;

/**
 * A part-2 choice question: the same members as part 1. An empty problemtext marks the
 * options-only questions (Part2TwoAdapter), a text the questions of Part2ThreeAdapter.
 */
public class Part2Info extends Part1Info {
}
