// Stand-in for Epic Fight's Armature: the skeleton a model is animated on, known here by name only.
package yesman.epicfight.api.model;

public record Armature(String name) {
}
