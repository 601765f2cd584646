// TinyColor's checks on tinycolor2 (the webjar org.webjars.npm:tinycolor2 on the class path)
load("classpath:META-INF/resources/webjars/tinycolor2/1.6.0/tinycolor.js");

function isDark(color) {
    return tinycolor(color).isDark();
}

function isValid(color) {
    return tinycolor(color).isValid();
}
