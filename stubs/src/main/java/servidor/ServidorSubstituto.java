// Stand-in server: loads a plug-in and plays the server's part in memory, with one player, one block,
// the "Vault" plug-in with an in-memory economy, and console lines for what the player does. What an
// event leaves uncancelled is carried out in vanilla's plainest form.
package servidor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class ServidorSubstituto {
    private final Server server = new Server();
    private final PrintStream saida;
    private final File pastaPlugins;
    private final Block bloco;
    private final Player jogador;
    private final EconomiaEmMemoria economia = new EconomiaEmMemoria();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            saida.println("[Console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public ServidorSubstituto(File pastaTrabalho, PrintStream saida) {
        this.saida = saida;
        this.pastaPlugins = new File(pastaTrabalho, "plugins");
        Bukkit.setServer(server);
        World mundo = new World();
        bloco = new Location(mundo, 0, 64, 1).getBlock();
        bloco.setType(Material.ANVIL, false);
        jogador = new Player("Jogador", new Location(mundo, 0, 64, 0), saida);
        server.getPluginManager().registrarPlugin(new Vault());
        server.getServicesManager().register(Economy.class, economia);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Uso: java -jar servidor-substituto-1.0.jar <plug-in.jar>");
            System.exit(2);
        }
        PrintStream saida = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ServidorSubstituto servidor = new ServidorSubstituto(new File("."), saida);
        servidor.carregar(new File(args[0]));
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String linha = entrada.readLine(); linha != null && !linha.trim().equals("parar"); linha = entrada.readLine()) {
            servidor.linha(linha);
        }
    }

    /** Loads the plug-in from its jar or classes folder and enables it. */
    public JavaPlugin carregar(File arquivo) throws Exception {
        JavaPlugin plugin = JavaPluginLoader.loadPlugin(arquivo, pastaPlugins);
        server.getPluginManager().registrarPlugin(plugin);
        plugin.onEnable();
        saida.println("Plug-in " + plugin.getName() + " ativado.");
        return plugin;
    }

    public Player getJogador() {
        return jogador;
    }

    public Block getBloco() {
        return bloco;
    }

    public double saldo() {
        return economia.saldo(jogador);
    }

    /** Runs one console line, then the tasks scheduled for the next tick. */
    public void linha(String linha) {
        try {
            executar(linha.trim());
            server.getScheduler().executarTick();
        } catch (RuntimeException exception) {
            saida.println("Linha nao executada (" + linha.trim() + "): " + exception.getMessage());
        }
    }

    private void executar(String linha) {
        String[] partes = linha.split("\\s+");
        String resto = linha.substring(partes[0].length()).trim();
        switch (partes[0]) {
            case "" -> {
            }
            case "console" -> comando(console, resto);
            case "permissao" -> jogador.definirPermissao(argumento(partes, 1), Boolean.parseBoolean(argumento(partes, 2)));
            case "dinheiro" -> {
                if (partes.length > 1) {
                    economia.saldos.put(jogador.getUniqueId(), Double.parseDouble(partes[1]));
                }
                saida.println("Saldo: " + economia.saldo(jogador));
            }
            case "mao" -> jogador.getInventory().setItem(0, item(partes));
            case "dar" -> jogador.getInventory().addItem(item(partes)).values()
                    .forEach(sobra -> saida.println("Nao coube no inventario: " + descrever(sobra)));
            case "bloco" -> bloco.setType(material(argumento(partes, 1)), true);
            case "clicar-bloco" -> clicarBloco();
            case "clicar" -> clicar(partes);
            case "arrastar" -> arrastar(partes);
            case "chat" -> {
                // The line is printed as typed, so a message or format that listeners set on the
                // event is ignored, where the server would broadcast the event's format and
                // message; the event also fires on the thread that reads the console, where Paper
                // fires a player's chat off the main thread.
                if (!chamar(new AsyncPlayerChatEvent(jogador, resto)).isCancelled()) {
                    saida.println("<" + jogador.getName() + "> " + resto);
                }
            }
            case "fechar" -> jogador.closeInventory();
            case "mostrar" -> mostrar();
            default -> {
                if (!partes[0].startsWith("/")) {
                    throw new IllegalArgumentException("comando de console desconhecido");
                }
                comando(jogador, linha.substring(1));
            }
        }
    }

    private <T extends Event> T chamar(T event) {
        return server.getPluginManager().callEvent(event);
    }

    private void comando(CommandSender sender, String texto) {
        String[] partes = texto.split("\\s+");
        // Commands are found only by their plugin.yml name, and the first plug-in in getPlugins
        // that declares it wins; Bukkit also resolves aliases and the "plugin:command" form.
        for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            PluginCommand comando = plugin.getCommand(partes[0]);
            if (comando != null) {
                // On false, Bukkit sends the usage that plugin.yml declares; here the reply is
                // always "Uso: /" plus the label.
                if (!comando.execute(sender, partes[0], Arrays.copyOfRange(partes, 1, partes.length))) {
                    sender.sendMessage("Uso: /" + partes[0]);
                }
                return;
            }
        }
        throw new IllegalArgumentException("comando desconhecido: /" + partes[0]);
    }

    /** Not cancelled on an anvil, the vanilla anvil opens. */
    private void clicarBloco() {
        PlayerInteractEvent evento = chamar(new PlayerInteractEvent(jogador, Action.RIGHT_CLICK_BLOCK, bloco, EquipmentSlot.HAND));
        if (!evento.isCancelled() && ehBigorna(bloco.getType())) {
            jogador.openInventory(new Inventory(null, 3, InventoryType.ANVIL, Component.text("Reparar e renomear"), bloco.getLocation()));
        }
    }

    private static boolean ehBigorna(Material material) {
        return material == Material.ANVIL || material == Material.CHIPPED_ANVIL || material == Material.DAMAGED_ANVIL;
    }

    /**
     * Not cancelled: cursor and slot swap, a number key swaps that hotbar slot and the slot, shift moves
     * the slot's stack to the other inventory. Taking slot 2 of a vanilla anvil damages it one step.
     */
    private void clicar(String[] partes) {
        InventoryView view = vistaAberta();
        int raw = Integer.parseInt(argumento(partes, 1));
        String modo = partes.length > 2 ? partes[2] : "";
        ClickType tipo = switch (modo) {
            case "" -> ClickType.LEFT;
            case "shift" -> ClickType.SHIFT_LEFT;
            case "tecla" -> ClickType.NUMBER_KEY;
            default -> throw new IllegalArgumentException("modo de clique desconhecido: " + modo);
        };
        int tecla = tipo == ClickType.NUMBER_KEY ? Integer.parseInt(argumento(partes, 3)) : -1;
        if (tecla > 8) {
            throw new IllegalArgumentException("a tecla vai de 0 a 8");
        }
        Inventory topo = view.getTopInventory();
        Inventory alvo = inventarioDoSlot(view, raw);
        int slot = indiceDoSlot(view, raw);
        if (chamar(new InventoryClickEvent(view, raw, tipo, tecla)).isCancelled()) {
            return;
        }
        ItemStack noSlot = alvo.getItem(slot);
        switch (tipo) {
            case NUMBER_KEY -> {
                alvo.setItem(slot, jogador.getInventory().getItem(tecla));
                jogador.getInventory().setItem(tecla, noSlot);
            }
            case SHIFT_LEFT -> {
                if (noSlot != null) {
                    alvo.setItem(slot, (alvo == topo ? jogador.getInventory() : topo).addItem(noSlot).get(0));
                }
            }
            default -> {
                // A plain click always swaps cursor and slot, even when both hold the same item;
                // vanilla would merge the two stacks up to the stack limit.
                alvo.setItem(slot, jogador.getItemOnCursor());
                jogador.setItemOnCursor(noSlot);
            }
        }
        // Every take of an item from slot 2 damages the anvil one step and costs no experience;
        // vanilla damages it only with a 12% chance on each use.
        if (topo.getType() == InventoryType.ANVIL && raw == 2 && noSlot != null) {
            Block bigorna = topo.getLocation().getBlock();
            bigorna.setType(switch (bigorna.getType()) {
                case ANVIL -> Material.CHIPPED_ANVIL;
                case CHIPPED_ANVIL -> Material.DAMAGED_ANVIL;
                default -> Material.AIR;
            }, true);
        }
    }

    /** Not cancelled, the cursor lands in the first slot when it is empty. */
    private void arrastar(String[] partes) {
        InventoryView view = vistaAberta();
        Set<Integer> slots = new LinkedHashSet<>();
        for (int index = 1; index < partes.length; index++) {
            slots.add(Integer.parseInt(partes[index]));
        }
        int primeiro = Integer.parseInt(argumento(partes, 1));
        Inventory alvo = inventarioDoSlot(view, primeiro);
        int slot = indiceDoSlot(view, primeiro);
        if (jogador.getItemOnCursor().getType() == Material.AIR) {
            throw new IllegalStateException("o cursor esta vazio");
        }
        // Only the first dragged slot can receive the cursor, and only when that slot is empty,
        // and it receives the whole cursor; vanilla spreads the cursor's stack evenly over every
        // slot in the drag.
        if (!chamar(new InventoryDragEvent(view, slots)).isCancelled() && alvo.getItem(slot) == null) {
            alvo.setItem(slot, jogador.getItemOnCursor());
            jogador.setItemOnCursor(null);
        }
    }

    private InventoryView vistaAberta() {
        if (jogador.getOpenInventory() == null) {
            throw new IllegalStateException("nenhum inventario aberto");
        }
        return jogador.getOpenInventory();
    }

    /** Raw slots below the top inventory's size are its own; size + i is the player's slot i. */
    private Inventory inventarioDoSlot(InventoryView view, int raw) {
        int tamanhoTopo = view.getTopInventory().getSize();
        if (raw < 0 || raw >= tamanhoTopo + jogador.getInventory().getSize()) {
            throw new IllegalArgumentException("slot fora da vista: " + raw);
        }
        return raw < tamanhoTopo ? view.getTopInventory() : jogador.getInventory();
    }

    /** The index inside the inventory that inventarioDoSlot gives for the raw slot. */
    private static int indiceDoSlot(InventoryView view, int raw) {
        int tamanhoTopo = view.getTopInventory().getSize();
        return raw < tamanhoTopo ? raw : raw - tamanhoTopo;
    }

    private static String argumento(String[] partes, int index) {
        if (index >= partes.length) {
            throw new IllegalArgumentException("faltam argumentos");
        }
        return partes[index];
    }

    private static Material material(String nome) {
        Material material = Material.matchMaterial(nome);
        if (material == null) {
            throw new IllegalArgumentException("material desconhecido: " + nome);
        }
        return material;
    }

    /** MATERIAL [amount] [enchantment:level ...]: stored on an ENCHANTED_BOOK, applied on anything else. */
    private static ItemStack item(String[] partes) {
        ItemStack item = new ItemStack(material(argumento(partes, 1)));
        int index = 2;
        if (partes.length > index && partes[index].matches("\\d+")) {
            item.setAmount(Integer.parseInt(partes[index++]));
        }
        for (; index < partes.length; index++) {
            String[] encantamento = partes[index].split(":");
            if (encantamento.length != 2) {
                throw new IllegalArgumentException("encantamento sem nivel: " + partes[index]);
            }
            Enchantment tipo = Enchantment.valueOf(encantamento[0].toUpperCase(Locale.ROOT));
            int nivel = Integer.parseInt(encantamento[1]);
            if (item.getItemMeta() instanceof EnchantmentStorageMeta livro) {
                livro.addStoredEnchant(tipo, nivel, true);
                item.setItemMeta(livro);
            } else {
                item.addUnsafeEnchantment(tipo, nivel);
            }
        }
        return item;
    }

    private void mostrar() {
        InventoryView view = jogador.getOpenInventory();
        if (view != null) {
            Inventory topo = view.getTopInventory();
            saida.println("Vista: \"" + plano(topo.title()) + "\" (" + topo.getSize() + " slots)");
            listar(topo);
        }
        saida.println("Cursor: " + descrever(jogador.getItemOnCursor()));
        saida.println("Inventario do jogador:");
        listar(jogador.getInventory());
        jogador.getWorld().getItensNoChao().forEach(item -> saida.println("No chao: " + descrever(item)));
        saida.println("Saldo: " + economia.saldo(jogador));
        saida.println("Bloco: " + bloco.getType());
    }

    private void listar(Inventory inventario) {
        for (int slot = 0; slot < inventario.getSize(); slot++) {
            if (inventario.getItem(slot) != null) {
                saida.println("  " + slot + ": " + descrever(inventario.getItem(slot)));
            }
        }
    }

    /** Type, amount, plain name, plain lore, enchantments and stored enchantments. */
    public static String descrever(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return "vazio";
        }
        StringBuilder texto = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta.displayName() != null) {
            texto.append(" \"").append(plano(meta.displayName())).append('"');
        }
        if (meta.lore() != null) {
            texto.append(" lore=").append(meta.lore().stream().map(ServidorSubstituto::plano).toList());
        }
        if (!meta.getEnchants().isEmpty()) {
            texto.append(" encantamentos=").append(niveis(meta.getEnchants()));
        }
        if (meta instanceof EnchantmentStorageMeta livro && !livro.getStoredEnchants().isEmpty()) {
            texto.append(" guardados=").append(niveis(livro.getStoredEnchants()));
        }
        return texto.toString();
    }

    private static String niveis(Map<Enchantment, Integer> encantamentos) {
        return encantamentos.entrySet().stream().map(entrada -> entrada.getKey().getKey().getKey() + ":" + entrada.getValue())
                .collect(Collectors.joining(", ", "[", "]"));
    }

    private static String plano(Component componente) {
        return PlainTextComponentSerializer.plainText().serialize(componente);
    }

    /** The "Vault" plug-in that plug-ins look for before asking for its economy. */
    private static final class Vault extends JavaPlugin {
        @Override
        public String getName() {
            return "Vault";
        }
    }

    /** A balance per player, from 0. */
    private static final class EconomiaEmMemoria implements Economy {
        private final Map<UUID, Double> saldos = new HashMap<>();

        private double saldo(Player player) {
            return saldos.getOrDefault(player.getUniqueId(), 0.0);
        }

        @Override
        public boolean has(Player player, double amount) {
            return saldo(player) >= amount;
        }

        @Override
        public boolean withdrawPlayer(Player player, double amount) {
            if (!has(player, amount)) {
                return false;
            }
            saldos.put(player.getUniqueId(), saldo(player) - amount);
            return true;
        }
    }
}
