/*
 * Checks two helpers. Cache is a size-bounded map that evicts the least recently used key.
 * ZipUtil.zipa packs files into an archive under their bare names. The zip case reads the archive
 * back entry by entry and compares names and contents.
 */
package renmevex.negocio;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheZipTest {
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void cacheDescartaOMenosUsado() {
		Cache<String, Integer> cache = new Cache<String, Integer>(2);
		cache.put("a", 1);
		cache.put("b", 2);
		// Reading a moves it to the recent end, so adding c evicts b rather than a. Adding d then
		// evicts a, now the least recently used.
		cache.get("a");
		cache.put("c", 3);
		assertEquals(Arrays.asList("a", "c"), new ArrayList<String>(cache.keySet()));
		cache.put("d", 4);
		assertEquals(Arrays.asList("c", "d"), new ArrayList<String>(cache.keySet()));
	}

	private String arquivo(File dir, String nome, String conteudo) throws Exception {
		File f = new File(dir, nome);
		FileOutputStream out = new FileOutputStream(f);
		out.write(conteudo.getBytes("UTF-8"));
		out.close();
		return f.getPath();
	}

	@Test
	public void zipaArquivosPeloNomeCurto() throws Exception {
		File outra = pasta.newFolder("outra");
		String zip = new File(pasta.getRoot(), "pacote.zip").getPath();
		// The sources mix a file with an accented name, a directory, a path that does not exist, a
		// file in another folder named like the target archive, and an ordinary file.
		String[] origem = { arquivo(pasta.getRoot(), "relatório.txt", "vendas"), pasta.getRoot().getPath(),
				new File(pasta.getRoot(), "ausente.txt").getPath(), arquivo(outra, "pacote.zip", "antigo"),
				arquivo(outra, "notas.csv", "1;2") };
		ZipUtil.zipa(origem, zip);

		List<String> nomes = new ArrayList<String>();
		List<String> conteudos = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		byte[] buffer = new byte[100];
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			nomes.add(e.getName());
			// One read takes the whole entry, since each content is far shorter than the 100-byte
			// buffer.
			conteudos.add(new String(buffer, 0, in.read(buffer), "UTF-8"));
		}
		in.close();
		// The accent is stripped from the entry name. The directory, the missing path and the file
		// sharing the archive's name are left out, and the kept entries follow source order.
		assertEquals(Arrays.asList("relatorio.txt", "notas.csv"), nomes);
		assertEquals(Arrays.asList("vendas", "1;2"), conteudos);
	}
}
