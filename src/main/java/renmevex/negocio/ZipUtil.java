package renmevex.negocio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utilitário especializado na compactação de arquivos.
 */
public class ZipUtil {

	static final int TAM_BUFFER = 1024;

	/**
	 * Compacta aarquivos em um arquivo compactado ZIP.
	 *
	 * @param arquivosOrigem Lista de arquivos que serão compactados.
	 * @param arquivoZip Caminho, nome e extensão do arquivo compactado que vai ser gerado.
	 *
	 * @throws IOException Erro ao acessar a saída dos dados.
	 */
	public static void zipa( String[] arquivosOrigem, String arquivoZip )
		throws IOException {

		FileInputStream fileinput = null;
		FileOutputStream fileoutput = null;
		BufferedInputStream buffer = null;
		ZipOutputStream zipar = null;
		ZipEntry entry = null;

		byte[] dados = new byte[TAM_BUFFER];

		fileoutput = new FileOutputStream( arquivoZip );
		zipar = new ZipOutputStream(new BufferedOutputStream( fileoutput ) );

		try {
			//Processa os arquivos
			for ( int i = 0; i < arquivosOrigem.length; i++ ) {

				File arquivo = new File( arquivosOrigem[i] );

				if ( arquivo.isFile() == false )
					continue;

				// Only the file name is compared, so a source with the same name as the archive is
				// skipped even from another folder; this keeps the archive out of itself.
				if ( arquivo.getName().equals( new File( arquivoZip ).getName() ) )
					continue;

				fileinput = new FileInputStream( arquivo );
				buffer = new BufferedInputStream( fileinput, TAM_BUFFER );

				try {
					//Adciona à lista de arquivos compactados
					String nomeCurto = arquivosOrigem[i].substring( arquivosOrigem[i].lastIndexOf(File.separator) + 1, arquivosOrigem[i].length());
					// Only the text after the last separator is kept, so the ZIP has no folders; two
					// sources with the same short name make putNextEntry throw a ZipException.
					entry = new ZipEntry( Format.removerAcentos(nomeCurto));
					// putNextEntry closes the previous entry, so no closeEntry call is needed between
					// files.
					zipar.putNextEntry( entry );

					int cont;
					while( ( cont = buffer.read( dados, 0, TAM_BUFFER ) ) != -1 ) {
					    zipar.write( dados, 0, cont );
					}
				} finally {
					buffer.close();
				}
			}
		} finally {
			// Closing writes the ZIP directory and also closes the FileOutputStream underneath.
			zipar.close();
		}
	}
}
