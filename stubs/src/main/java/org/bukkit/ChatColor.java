// Stand-in for the Paper/Bukkit API: legacy colour codes.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    private static final String CODIGOS = "0123456789abcdefklmnorx";
    private static final Pattern CODIGO_SECAO = Pattern.compile("\u00A7[" + CODIGOS + "]", Pattern.CASE_INSENSITIVE);

    private ChatColor() {
    }

    /** Turns altColorChar followed by a colour or format code into the section sign code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder texto = new StringBuilder(textToTranslate);
        for (int index = 0; index < texto.length() - 1; index++) {
            char codigo = Character.toLowerCase(texto.charAt(index + 1));
            if (texto.charAt(index) == altColorChar && CODIGOS.indexOf(codigo) >= 0) {
                texto.setCharAt(index, '\u00A7');
                texto.setCharAt(index + 1, codigo);
            }
        }
        return texto.toString();
    }

    public static String stripColor(String input) {
        return input == null ? null : CODIGO_SECAO.matcher(input).replaceAll("");
    }
}
