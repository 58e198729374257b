#version 150

uniform float Time;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = vec4(texCoord, fract(Time), 1.0);
}
