precision mediump float;
uniform sampler2D uBaseMap;
uniform float iGlobalTime;
uniform float uForColByTime;
uniform float uDistanceKoef;
uniform vec2 uCenter;
uniform int uPortalType;
uniform float uAlpha;
varying vec2 vUv;
void main() {
    float d = distance(vUv, uCenter) * uDistanceKoef;
    float ring = 0.5 + 0.5 * sin(d * 30.0 - iGlobalTime * 20.0);
    vec3 tint = uPortalType == 1 ? vec3(0.2, 0.6, 1.0) : vec3(1.0, 0.5, 0.1);
    vec3 color = mix(tint, vec3(1.0), ring * uForColByTime * 0.5);
    gl_FragColor = vec4(color, uAlpha * (1.0 - clamp(d, 0.0, 1.0)));
}
