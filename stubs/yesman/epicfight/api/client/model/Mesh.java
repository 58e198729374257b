// Stand-in for Epic Fight's Mesh: a model's geometry, known here by name only.
package yesman.epicfight.api.client.model;

public record Mesh(String name) {
}
